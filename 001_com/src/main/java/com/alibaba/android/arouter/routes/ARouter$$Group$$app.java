/*
 * Fills a caller-supplied route table with four activity destinations for the "app" group, keyed
 * by path. Each entry records the activity class, a lower-cased copy of its path, the group name,
 * a map of expected parameter names to type codes, and two trailing values shared by every entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valledor.market.activity.FirmwareUpgradeActivity;
import com.valledor.market.activity.RtkBoardUpgradeActivity;
import com.valledor.market.activity.TerminalConnectActivity;
import com.valledor.market.activity.UpgradeBridgeActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Load routes to input
   *
   * @param routes input
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    // Keys keep their mixed case while the stored path is lower-cased. Map.put replaces an
    // existing key, so loading twice leaves one entry per path.
    routes.put("/app/activity/FirmwareUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, FirmwareUpgradeActivity.class, "/app/activity/firmwareupgradeactivity", "app", new HashMap<String, Integer>() {{put("upgrade_file_name", 8); put("upgrade_package_id", 8); put("upgrade_position", 3); put("upgrade_file_size", 4); }}, -1, Integer.MIN_VALUE));
    // Passing null instead of a map means this route declares no parameters.
    routes.put("/app/activity/RtkBoardUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, RtkBoardUpgradeActivity.class, "/app/activity/rtkboardupgradeactivity", "app", null, -1, Integer.MIN_VALUE));
    routes.put("/app/activity/TerminalConnectActivity", RouteMeta.build(RouteType.ACTIVITY, TerminalConnectActivity.class, "/app/activity/terminalconnectactivity", "app", new HashMap<String, Integer>() {{put("packageName", 8); }}, -1, Integer.MIN_VALUE));
    // Each double-brace initializer creates an anonymous HashMap subclass on every call.
    routes.put("/app/activity/UpgradeBridgeActivity", RouteMeta.build(RouteType.ACTIVITY, UpgradeBridgeActivity.class, "/app/activity/upgradebridgeactivity", "app", new HashMap<String, Integer>() {{put("upgradeInfo", 8); put("filePath", 8); put("type", 3); }}, -1, Integer.MIN_VALUE));
  }
}
