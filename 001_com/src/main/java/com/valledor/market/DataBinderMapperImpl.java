/*
 * Maps this module's layout resource ids to their binding classes. getDataBinder first turns a
 * layout id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId goes the other way, from a tag back to the resource id; convertBrIdToString gives
 * the names of the BR ids; collectDependencies returns three more mapper instances.
 */
package com.valledor.market;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.databinding.ActivityRtkBoardUpgradeBindingImpl;
import com.valledor.market.databinding.DefaultToolbarBindingImpl;
import com.valledor.market.databinding.DialogMigrationBindingImpl;
import com.valledor.market.databinding.DialogOneClickUpgradeDetailBindingImpl;
import com.valledor.market.databinding.DialogUninstallReinstallBindingImpl;
import com.valledor.market.databinding.DialogUpgradeBindingImpl;
import com.valledor.market.databinding.ItemBiosMsgBindingImpl;
import com.valledor.market.databinding.ItemMigrationBindingImpl;
import com.valledor.market.databinding.ItemOneClickUpgradeDetailBindingImpl;
import com.valledor.market.databinding.ItemUpgradeGroupBindingImpl;
import com.valledor.market.databinding.ItemUpgradeListBindingImpl;
import com.valledor.market.databinding.LayoutDialogButtonsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYRTKBOARDUPGRADE = 1;

  private static final int LAYOUT_DEFAULTTOOLBAR = 2;

  private static final int LAYOUT_DIALOGMIGRATION = 3;

  private static final int LAYOUT_DIALOGONECLICKUPGRADEDETAIL = 4;

  private static final int LAYOUT_DIALOGUNINSTALLREINSTALL = 5;

  private static final int LAYOUT_DIALOGUPGRADE = 6;

  private static final int LAYOUT_ITEMBIOSMSG = 7;

  private static final int LAYOUT_ITEMMIGRATION = 8;

  private static final int LAYOUT_ITEMONECLICKUPGRADEDETAIL = 9;

  private static final int LAYOUT_ITEMUPGRADEGROUP = 10;

  private static final int LAYOUT_ITEMUPGRADELIST = 11;

  private static final int LAYOUT_LAYOUTDIALOGBUTTONS = 12;

  /**
   * A capacity of 12 matches the twelve layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Each layout added here also needs a case in getDataBinder's switch and a tag entry in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rtk_board_upgrade, LAYOUT_ACTIVITYRTKBOARDUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.default_toolbar, LAYOUT_DEFAULTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_migration, LAYOUT_DIALOGMIGRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_one_click_upgrade_detail, LAYOUT_DIALOGONECLICKUPGRADEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_uninstall_reinstall, LAYOUT_DIALOGUNINSTALLREINSTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_upgrade, LAYOUT_DIALOGUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bios_msg, LAYOUT_ITEMBIOSMSG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_migration, LAYOUT_ITEMMIGRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_click_upgrade_detail, LAYOUT_ITEMONECLICKUPGRADEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_upgrade_group, LAYOUT_ITEMUPGRADEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_upgrade_list, LAYOUT_ITEMUPGRADELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_buttons, LAYOUT_LAYOUTDIALOGBUTTONS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an id that is not in the table gives 0, fails the > 0 test and falls through to the
    // final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout the view was inflated from; a root view without a tag cannot be
      // bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns its binding or throws, so no case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRTKBOARDUPGRADE: {
          // The tag must match this exact string; any other tag on a known layout throws instead
          // of returning null.
          if ("layout/activity_rtk_board_upgrade_0".equals(tag)) {
            return new ActivityRtkBoardUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rtk_board_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFAULTTOOLBAR: {
          if ("layout/default_toolbar_0".equals(tag)) {
            return new DefaultToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for default_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMIGRATION: {
          if ("layout/dialog_migration_0".equals(tag)) {
            return new DialogMigrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_migration is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGONECLICKUPGRADEDETAIL: {
          if ("layout/dialog_one_click_upgrade_detail_0".equals(tag)) {
            return new DialogOneClickUpgradeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_one_click_upgrade_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUNINSTALLREINSTALL: {
          if ("layout/dialog_uninstall_reinstall_0".equals(tag)) {
            return new DialogUninstallReinstallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_uninstall_reinstall is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPGRADE: {
          if ("layout/dialog_upgrade_0".equals(tag)) {
            return new DialogUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIOSMSG: {
          if ("layout/item_bios_msg_0".equals(tag)) {
            return new ItemBiosMsgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bios_msg is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMIGRATION: {
          if ("layout/item_migration_0".equals(tag)) {
            return new ItemMigrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_migration is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONECLICKUPGRADEDETAIL: {
          if ("layout/item_one_click_upgrade_detail_0".equals(tag)) {
            return new ItemOneClickUpgradeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_one_click_upgrade_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPGRADEGROUP: {
          if ("layout/item_upgrade_group_0".equals(tag)) {
            return new ItemUpgradeGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_upgrade_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPGRADELIST: {
          if ("layout/item_upgrade_list_0".equals(tag)) {
            return new ItemUpgradeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_upgrade_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGBUTTONS: {
          if ("layout/layout_dialog_buttons_0".equals(tag)) {
            return new LayoutDialogButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_buttons is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This multi-view form builds no binding for these layouts. It returns null for null or empty
    // input, for unknown ids and for known ids alike, and throws only when a known layout's first
    // view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means "unknown" to the caller, the same result an unregistered tag gives below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored resource id; a tag that is not in the map also gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than the two registered in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 3 fits the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valledor.data.DataBinderMapperImpl());
    result.add(new com.valledor.uiwidgets.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so this table is built only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Maps BR._all (0) and BR.check (1) to their field names.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.check, "check");
    }
  }

  /**
   * The inverse of the tag check in getDataBinder: each tag string maps back to its layout
   * resource id. The table is built on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      // These keys must stay identical to the strings compared in getDataBinder, or getLayoutId
      // and getDataBinder would disagree about which tags are valid.
      sKeys.put("layout/activity_rtk_board_upgrade_0", R.layout.activity_rtk_board_upgrade);
      sKeys.put("layout/default_toolbar_0", R.layout.default_toolbar);
      sKeys.put("layout/dialog_migration_0", R.layout.dialog_migration);
      sKeys.put("layout/dialog_one_click_upgrade_detail_0", R.layout.dialog_one_click_upgrade_detail);
      sKeys.put("layout/dialog_uninstall_reinstall_0", R.layout.dialog_uninstall_reinstall);
      sKeys.put("layout/dialog_upgrade_0", R.layout.dialog_upgrade);
      sKeys.put("layout/item_bios_msg_0", R.layout.item_bios_msg);
      sKeys.put("layout/item_migration_0", R.layout.item_migration);
      sKeys.put("layout/item_one_click_upgrade_detail_0", R.layout.item_one_click_upgrade_detail);
      sKeys.put("layout/item_upgrade_group_0", R.layout.item_upgrade_group);
      sKeys.put("layout/item_upgrade_list_0", R.layout.item_upgrade_list);
      sKeys.put("layout/layout_dialog_buttons_0", R.layout.layout_dialog_buttons);
    }
  }
}
