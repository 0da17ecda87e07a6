/*
 * Fills UpgradeBridgeActivity's fields from the intent that started it, when ARouter calls inject;
 * the target must be an UpgradeBridgeActivity or the cast throws.
 */
package com.valledor.market.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the intent extras into the activity's public fields; a missing type leaves the field's
 * value.
 */
public class UpgradeBridgeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpgradeBridgeActivity substitute = (UpgradeBridgeActivity)target;
    // String extras take no default, so an absent key sets the field to null.
    substitute.upgradeInfo = substitute.getIntent().getStringExtra("upgradeInfo");
    substitute.filePath = substitute.getIntent().getStringExtra("filePath");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
