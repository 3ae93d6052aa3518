// Stand-in for the uni-app runtime's component description.
package io.dcloud.feature.uniapp.ui.action;

import com.taobao.weex.ui.action.BasicComponentData;

public class AbsComponentData extends BasicComponentData {
    public AbsComponentData(String ref, String componentType) {
        super(ref, componentType);
    }
}
