/*
 * Copies the four upgrade extras from the launching intent into FirmwareUpgradeActivity's public
 * fields when inject is called with that activity.
 */
package com.valledor.market.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FirmwareUpgradeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FirmwareUpgradeActivity substitute = (FirmwareUpgradeActivity)target;
    substitute.upgradeFileName = substitute.getIntent().getStringExtra("upgrade_file_name");
    // The long and int extras fall back to the field's current value, so a missing size or
    // position leaves it unchanged, while a missing string extra sets its field to null.
    substitute.upgradeFileSize = substitute.getIntent().getLongExtra("upgrade_file_size", substitute.upgradeFileSize);
    substitute.upgradePackageId = substitute.getIntent().getStringExtra("upgrade_package_id");
    substitute.upgradePosition = substitute.getIntent().getIntExtra("upgrade_position", substitute.upgradePosition);
  }
}
