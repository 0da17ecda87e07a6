/*
 * Copies the launching Intent's "packageName" string extra into a TerminalConnectActivity's public
 * packageName field. ARouter calls inject with the activity as target, and the cast fails for any
 * other type.
 */
package com.valledor.market.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TerminalConnectActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        TerminalConnectActivity substitute = (TerminalConnectActivity) target;
        substitute.packageName = substitute.getIntent().getStringExtra("packageName");
    }
}
