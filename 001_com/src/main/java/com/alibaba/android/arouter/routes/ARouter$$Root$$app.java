package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Names group "app", so ARouter loads ARouter$$Group$$app when a route of that group is first used.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // ARouter finds a route's loader class by looking up its group in this map, so the key has to
    // match the group of the routes in ARouter$$Group$$app.
    routes.put("app", ARouter$$Group$$app.class);
  }
}
