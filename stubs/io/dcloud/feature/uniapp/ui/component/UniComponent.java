// Stand-in for the uni-app runtime's component base class.
package io.dcloud.feature.uniapp.ui.component;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> extends WXComponent<T> {
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
