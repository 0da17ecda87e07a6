/*
 * Shows update candidates as one flat, scrolling list: each UpgradeGroup is a sticky header row,
 * and the UpgradeInfo rows of an expanded group sit right after it in the same list. Tapping a
 * header inserts or removes its children in place, with fine-grained change notices. When the list
 * is empty, a single reload row is shown instead; when it is null, nothing is shown. Each
 * UpgradeInfo row registers download and install listeners with the UpgradePresenter singleton on
 * every bind. Their callbacks become Messages on a Handler, which drives the same UI steps that
 * binding replays from the item's stored state.
 */
package com.valledor.market.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.valledor.base.BaseHolder;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.UpgradeState;
import com.valledor.data.bean.VersionInfo;
import com.valledor.market.PackagePlatform;
import com.valledor.market.R;
import com.valledor.market.databinding.ItemUpgradeGroupBinding;
import com.valledor.market.databinding.ItemUpgradeListBinding;
import com.valledor.market.presenter.InstallManager;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.network.download.FileDownloader;
import com.valledor.network.glide.CacheStrategy;
import com.valledor.network.glide.ImageConfigImpl;
import com.valledor.network.glide.appicon.AppIconUrl;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.uiwidgets.holder.DefaultEmptyHolder;
import com.valledor.util.FileUtils;
import com.valledor.util.log.LogUtils;
import com.jay.widget.StickyHeaders;

import java.util.ArrayList;
import java.util.List;

/**
 * All rows live in mItems. StickyHeaders learns which positions pin through isStickyHeader, and
 * only group rows pin.
 */
public class UpgradeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {

    /**
     * NONE is returned only for a null list, and then getItemCount is zero, so no row is ever
     * created with it.
     */
    private static final int VIEW_TYPE_NONE = -1;
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_UPGRADE_INFO = 2;

    private final Context mContext;

    /**
     * Null means no data and zero rows; empty means one reload row. Each expanded group is
     * followed directly by exactly its getItems() entries. The list is a copy, so expanding never
     * changes the caller's list.
     */
    private List<Object> mItems;

    private OnReloadClickListener mOnReloadClickListener;
    private OnOneClickUpgradeClickListener mOnOneClickUpgradeClickListener;

    /**
     * Unlike setGroups, the constructor does not insert children for groups already flagged
     * expanded.
     */
    public UpgradeListAdapter(Context context, List<UpgradeGroup> groups) {
        mContext = context;
        mItems = groups == null ? null : new ArrayList<>(groups);
    }

    @Override
    public int getItemCount() {
        if (mItems == null) {
            return 0;
        }
        // An empty list still reports one row, so the reload placeholder can appear.
        return mItems.isEmpty() ? 1 : mItems.size();
    }

    public Object getItem(int position) {
        if (mItems == null || mItems.isEmpty()) {
            return null;
        }

        // When the list is non-empty, the position must be a valid index into mItems.
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems == null) {
            return VIEW_TYPE_NONE;
        }

        if (mItems.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }

        // Anything that is not a group is treated as an UpgradeInfo row.
        final Object o = mItems.get(position);
        if (o instanceof UpgradeGroup) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_UPGRADE_INFO;
        }
    }

    @Override
    public boolean isStickyHeader(int position) {
        // The empty placeholder row and the child rows never pin; only group headers do.
        if (mItems == null || mItems.isEmpty()) {
            return false;
        }

        final Object o = mItems.get(position);
        return o instanceof UpgradeGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty and group holders keep a reference to this adapter, so they can read its
        // listeners and call toggleGroup when clicked.
        switch (viewType) {
            case VIEW_TYPE_EMPTY: {
                final View view = inflateLayout(parent, R.layout.item_reload);
                return new EmptyHolder(view, this);
            }
            case VIEW_TYPE_GROUP: {
                final View view = inflateLayout(parent, R.layout.item_upgrade_group);
                return new UpgradeGroupHolder(view, this);
            }
            case VIEW_TYPE_UPGRADE_INFO: {
                final View view = inflateLayout(parent, R.layout.item_upgrade_list);
                return new UpgradeListHolder(mContext, view);
            }
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty row needs no per-position binding; its click listener is attached when it is
        // created.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_GROUP: {
                final UpgradeGroup item = (UpgradeGroup) getItem(position);
                ((UpgradeGroupHolder) holder).bind(item);
                break;
            }
            case VIEW_TYPE_UPGRADE_INFO: {
                final UpgradeInfo item = (UpgradeInfo) getItem(position);
                ((UpgradeListHolder) holder).setData(item, position);
                break;
            }
        }
    }

    private View inflateLayout(ViewGroup parent, @LayoutRes int resId) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * Called with the clicked header's adapter position; any position that does not hold a group
     * is ignored.
     */
    private void toggleGroup(int position) {
        final Object item = getItem(position);
        if (!(item instanceof UpgradeGroup)) {
            return;
        }

        final UpgradeGroup group = (UpgradeGroup) item;
        if (group.isExpanded()) {
            collapseGroup(group, position);
        } else {
            expandGroup(group, position);
        }
    }

    /**
     * Inserts the group's children right after its header and flags the group expanded. For
     * example, with [A, B] and A holding 3 children, expanding A at 0 puts them at 1..3 and moves
     * B to 4. A group with no children is left collapsed and nothing changes. The header is also
     * notified, so its arrow and background rebind.
     */
    private void expandGroup(UpgradeGroup group, int position) {
        if (mItems == null) {
            return;
        }
        final List<UpgradeInfo> items = group.getItems();
        if (items.isEmpty()) {
            return;
        }

        group.setExpanded(true);
        final int startIndex = position + 1;
        mItems.addAll(startIndex, items);
        notifyItemChanged(position);
        notifyItemRangeInserted(startIndex, items.size());
    }

    /**
     * Rebuilds the list without the children block. This relies on the group's item count being
     * the same as when it was expanded. For example, A at 0 with 3 children gives startIndex 1 and
     * endIndex 4, so the kept rows are [0,1) plus [4, size).
     */
    private void collapseGroup(UpgradeGroup group, int position) {
        if (mItems == null) {
            return;
        }
        final List<UpgradeInfo> items = group.getItems();
        if (items.isEmpty()) {
            return;
        }

        group.setExpanded(false);
        final int startIndex = position + 1;
        final int endIndex = startIndex + items.size();
        // The copy of the leading part is taken before concatenating, because subList is only a
        // view of the list being replaced.
        final List<Object> newItems = new ArrayList<>(mItems.subList(0, startIndex));
        newItems.addAll(mItems.subList(endIndex, mItems.size()));
        mItems = newItems;
        // The header change is notified before the removed range, matching the order used when
        // expanding.
        notifyItemChanged(position);
        notifyItemRangeRemoved(startIndex, items.size());
    }

    /**
     * Resets everything with a full refresh, then re-inserts the children of groups already
     * flagged expanded, each with its own insert notice.
     */
    public void setGroups(List<UpgradeGroup> groups) {
        mItems = groups == null ? null : new ArrayList<>(groups);
        notifyDataSetChanged();
        expandGroupsIfNeeded(groups);
    }

    /**
     * The offset adds the children already inserted, so each later header's flat index stays
     * right. For example, with A (expanded, 2 children), B (collapsed) and C (expanded, 3
     * children): A expands at 0 and the offset becomes 2; B is skipped; C expands at 2 + 2 = 4,
     * and its children land at 5..7.
     */
    private void expandGroupsIfNeeded(List<UpgradeGroup> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }

        int offset = 0;
        for (int i = 0; i < groups.size(); ++i) {
            final UpgradeGroup group = groups.get(i);
            if (group.isExpanded()) {
                expandGroup(group, i + offset);
                offset += group.getItems().size();
            }
        }
    }

    /**
     * Scans only the headers and matches through equals in each group's item list, so a collapsed
     * group is still found. The first matching group wins, and null is returned when none matches.
     */
    public UpgradeGroup findGroup(UpgradeInfo info) {
        if (mItems == null) {
            return null;
        }

        for (int i = 0; i < mItems.size(); ++i) {
            final Object obj = mItems.get(i);
            if (obj instanceof UpgradeGroup) {
                final UpgradeGroup group = (UpgradeGroup) obj;
                if (group.getItems().indexOf(info) != -1) {
                    return group;
                }
            }
        }
        return null;
    }

    public void updateUpgradeInfo(UpgradeInfo info) {
        updateItem(info);
    }

    public void updateGroup(UpgradeGroup group) {
        updateItem(group);
    }

    /**
     * Only rows currently in mItems can be refreshed. A child of a collapsed group is not present,
     * so the call does nothing. With duplicates, only the first equal entry is notified.
     */
    private void updateItem(Object obj) {
        if (mItems == null || obj == null) {
            return;
        }

        final int index = mItems.indexOf(obj);
        if (index == -1) {
            return;
        }

        notifyItemChanged(index);
    }

    /**
     * Holders read the listener when a click happens, so it can be set or replaced after rows
     * exist.
     */
    public void setOnReloadClickListener(OnReloadClickListener listener) {
        mOnReloadClickListener = listener;
    }

    public void setOneClickUpgradeListener(OnOneClickUpgradeClickListener listener) {
        mOnOneClickUpgradeClickListener = listener;
    }

    /**
     * Binds one UpgradeInfo row. Progress can arrive live through the listener fields, or be
     * replayed from the item's saved upgrade state when the row is rebound after scrolling.
     */
    public static class UpgradeListHolder extends BaseHolder<UpgradeInfo> {
        final Context mContext;
        final ItemUpgradeListBinding mBinding;
        /**
         * Shared singleton; every bind hands it this holder's listeners for the bound item.
         */
        final UpgradePresenter upgradePresenter;
        /**
         * The brief list's touch listener, replaced on each bind.
         */
        private RecyclerView.OnItemTouchListener briefTouchListener;


        /**
         * Each callback ignores its id and turns the event into a Message for handler. The handler
         * field is read when a callback runs, after construction has finished. onCancel posts
         * nothing, so the row keeps whatever it showed last.
         */
        private final FileDownloader.PositionedDownloadListener downloadListener = new FileDownloader.PositionedDownloadListener() {
            @Override
            public void onStart(int id) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.DOWNLOAD_START;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(int id, float progress) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.DOWNLOAD_PROGRESS;
                // The fraction becomes a whole percent by truncation; for example, 0.375 gives 37.
                msg.obj = ((int) (progress * 100));
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int id) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.DOWNLOAD_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int id, int errCode) {
                LogUtils.e("Download failed, reason: " + errCode);
                final Message msg = Message.obtain();
                msg.what = UpgradeState.DOWNLOAD_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(int id) {

            }
        };

        /**
         * Install events follow the same path as download events, through the same handler.
         */
        private final InstallManager.InstallListener installListener = new InstallManager.InstallListener() {
            @Override
            public void onStart(int id) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.INSTALL_START;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int id) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.INSTALL_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int id) {
                final Message msg = Message.obtain();
                msg.what = UpgradeState.INSTALL_FAILURE;
                handler.sendMessage(msg);
            }
        };

        /**
         * Built without an explicit Looper, so it uses the looper of the thread creating the
         * holder, and view updates run there. Returning false lets Handler's own handleMessage run
         * as well.
         */
        public Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case UpgradeState.DOWNLOAD_START:
                        downloadStart();
                        break;
                    case UpgradeState.DOWNLOAD_PROGRESS:
                        // The percent was boxed as an Integer in onProgress and is unboxed here.
                        int progress = (int) msg.obj;
                        downloadProgress(progress);
                        break;
                    case UpgradeState.DOWNLOAD_SUCCESS:
                        downloadSuccess();
                        break;
                    case UpgradeState.DOWNLOAD_FAILURE:
                        downloadOrInstallFailed();
                        break;
                    case UpgradeState.INSTALL_START:
                        installStart();
                        break;
                    case UpgradeState.INSTALL_SUCCESS:
                        installSuccess();
                        break;
                    case UpgradeState.INSTALL_FAILURE:
                        downloadOrInstallFailed();
                        break;
                }
                return false;
            }
        });

        public UpgradeListHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
            // DataBindingUtil reuses or creates the generated binding for this inflated row.
            mBinding = DataBindingUtil.bind(itemView);
            upgradePresenter = UpgradePresenter.getInstance();
        }

        @Override
        public void setData(UpgradeInfo data, int position) {
            // Listeners are registered before any view work, so events for the newly bound item
            // reach this holder.
            upgradePresenter.setListener(data, downloadListener, installListener);
            setIcon(data);
            setVersions(data);
            mBinding.tvName.setText(data.getPackageName());
            mBinding.tvSize.setText(FileUtils.getFileSizeDescription(data.getSize()));
            mBinding.btUpgrade.setText(mContext.getString(R.string.upgrade));
            // The progress group starts hidden; only the DOWNLOAD_PROGRESS replay shows it again.
            mBinding.groupProgress.setVisibility(View.GONE);
            if (data.isUpgrading()) {
                mBinding.btInstallSuccess.setVisibility(View.GONE);
                // Replays the stored state through the same methods the handler uses, so a rebound
                // row matches a live one. For example, an item saved at DOWNLOAD_PROGRESS with
                // progress 60 shows the bar at 60.
                switch (data.getUpgradeState()) {
                    case UpgradeState.DOWNLOAD_START:
                        downloadStart();
                        break;
                    case UpgradeState.DOWNLOAD_PROGRESS:
                        downloadProgress(data.getProgress());
                        break;
                    case UpgradeState.DOWNLOAD_SUCCESS:
                        downloadSuccess();
                        break;
                    case UpgradeState.INSTALL_START:
                        installStart();
                        break;
                    case UpgradeState.INSTALL_SUCCESS:
                        installSuccess();
                        break;
                    case UpgradeState.DOWNLOAD_FAILURE:
                    case UpgradeState.INSTALL_FAILURE:
                        downloadOrInstallFailed();
                        break;
                }


            } else {
                // An idle item: a recycled holder may still show another item's download.
                mBinding.btInstalling.setVisibility(View.GONE);
                mBinding.pbWaiting.setVisibility(View.GONE);
                // downloadStart disables the button, so an idle row must enable it again.
                mBinding.btUpgrade.setClickable(true);
                // A new version marks the row with the install-success badge instead of replaying
                // a state.
                if (data.isNewVersion()) {
                    mBinding.btInstallSuccess.setVisibility(View.VISIBLE);
                } else {
                    mBinding.btInstallSuccess.setVisibility(View.GONE);
                    // only an app's failed download or install is shown again; firmware needs just the reset above
                    if (!upgradePresenter.isFirmware(data.getPackageId())) {
                        switch (data.getUpgradeState()) {
                            case UpgradeState.DOWNLOAD_FAILURE:
                            case UpgradeState.INSTALL_FAILURE:
                                downloadOrInstallFailed();
                                break;
                        }

                    }
                }

            }
            // The brief list is rebuilt on every bind, because the holder may now show a different
            // item.
            initDetails(data);
            // The brief's open or closed state is stored on the UpgradeInfo, so it survives
            // recycling. The themed getDrawable call needs API 23, and older devices keep the
            // layout's own background.
            if (data.isViewBrief()) {
                mBinding.rvBrief.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mBinding.view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray, mContext.getTheme()));
                }
            } else {
                mBinding.rvBrief.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mBinding.view.setBackground(mContext.getResources().getDrawable(R.drawable.sel_bg_gray, mContext.getTheme()));
                }

            }

            mBinding.btUpgrade.setOnClickListener(v -> {
                // While a one-click upgrade is running, single-row upgrade clicks are ignored.
                if (upgradePresenter.whetherHaveOneClickUpgrade()) {
                    return;
                }
                upgradePresenter.upgrade(data, false);
            });
            // Toggles the brief in place and records it on the item, without notifying the
            // adapter.
            itemView.setOnClickListener(v -> {
                if (data.isViewBrief()) {
                    data.setViewBrief(false);
                    mBinding.rvBrief.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mBinding.view.setBackground(mContext.getResources().getDrawable(R.drawable.sel_bg_gray, mContext.getTheme()));
                    }

                } else {
                    data.setViewBrief(true);
                    mBinding.rvBrief.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mBinding.view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray, mContext.getTheme()));
                    }

                }
            });
        }

        /**
         * Sets the version, current-version and channel texts. A non-firmware version string is
         * colored from just after its last hyphen to the end; for example, text ending in 2.1-45
         * has 45 colored. Firmware text has no code and stays plain.
         */
        private void setVersions(UpgradeInfo info) {
            final int color = ContextCompat.getColor(mContext, R.color.font_color_999);

            final String versionsText;
            final int clientVersionHyphenIndex;
            if (info.isFirmware()) {
                versionsText = mContext.getString(R.string.new_version_no_code, info.getVersionName());
                clientVersionHyphenIndex = -1;
            } else {
                versionsText = mContext.getString(R.string.new_version, info.getVersionName(), info.getVersionCode());
                clientVersionHyphenIndex = versionsText.lastIndexOf('-');
            }

            // A non-firmware string without any hyphen also falls through to plain text.
            if (clientVersionHyphenIndex != -1) {
                final Spannable spanText = new SpannableString(versionsText);
                final int end = spanText.length();

                //Set highlight version
                spanText.setSpan(new ForegroundColorSpan(color), clientVersionHyphenIndex + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBinding.tvVersion.setText(spanText);
            } else {
                mBinding.tvVersion.setText(versionsText);
            }

            // With a version code, the name and code are joined as name-code, for example 1.0-12.
            // Everything after the last hyphen of the formatted string is colored, so the 12.
            // Without a code, only the name is shown, uncolored. Without a client version, the
            // none string is used.
            final VersionInfo clientVersion = info.getClientVersion();
            if (clientVersion != null) {
                final String cVersionName = clientVersion.getVersionName();
                final Long cVersionCode = clientVersion.getVersionCode();
                if (cVersionCode != null) {
                    final String cVersion = mContext.getString(R.string.current_version, cVersionName + '-' + cVersionCode);
                    final Spannable spanText = new SpannableString(cVersion);
                    final int start = cVersion.lastIndexOf('-') + 1;
                    final int end = spanText.length();

                    spanText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBinding.tvCurrentVersion.setText(spanText);
                } else {
                    mBinding.tvCurrentVersion.setText(mContext.getString(R.string.current_version, cVersionName));
                }
            } else {
                final String currentVersion = mContext.getString(R.string.current_version, mContext.getString(R.string.none));
                mBinding.tvCurrentVersion.setText(currentVersion);
            }

            // The channel row is hidden when the item has no channel.
            final String channel = info.getChannel();
            if (channel != null) {
                mBinding.tvChannel.setText(mContext.getString(R.string.channel, channel));
                mBinding.tvChannel.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvChannel.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the icon from AppIconUrl with CacheStrategy.NONE and no transformation. The local
         * platform image serves as both placeholder and error image.
         */
        private void setIcon(UpgradeInfo info) {
            final String packageId = info.getPackageId();
            final int icon = PackagePlatform.getPackageImage(packageId);
            NetworkFace.imageLoader().loadImage(mContext, ImageConfigImpl.builder()
                    .data(new AppIconUrl(packageId))
                    .imageView(mBinding.imageView)
                    .cacheStrategy(CacheStrategy.NONE)
                    .placeholder(icon)
                    .errorPic(icon)
                    .dontTransform()
                    .build());
        }


        /**
         * Puts the brief as a single entry in a new DetailInfoAdapter, with a fresh layout manager
         * each bind.
         */
        private void initDetails(UpgradeInfo upgradeInfo) {
            List<String> data = new ArrayList<>();
            data.add(upgradeInfo.getBrief());
            DetailInfoAdapter detailInfoAdapter = new DetailInfoAdapter(data, mContext.getString(R.string.new_version, upgradeInfo.getVersionName(), upgradeInfo.getVersionCode()), mContext.getString(R.string.client_version, upgradeInfo.getClientVersion()));
            mBinding.rvBrief.setLayoutManager(new LinearLayoutManager(mBinding.imageView.getContext()));
            mBinding.rvBrief.setAdapter(detailInfoAdapter);
            // The previous listener is removed before the new one is added, so a recycled holder
            // does not pile up listeners.
            mBinding.rvBrief.removeOnItemTouchListener(briefTouchListener);
            mBinding.rvBrief.addOnItemTouchListener(briefTouchListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    if (e == null) {
                        return false;
                    }
                    final View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        // Every child of the brief list is assumed to be a DetailInfoViewHolder.
                        final boolean isTouch = ((DetailInfoAdapter.DetailInfoViewHolder) rv.getChildViewHolder(childView))
                                .isTouch(e.getRawX(), e.getRawY());
                        rv.requestDisallowInterceptTouchEvent(isTouch);
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }

        /**
         * Shows the failed label and hides every progress and installing view. Re-enabling the
         * button allows a retry.
         */
        private void downloadOrInstallFailed() {
            // Restore state
            mBinding.btUpgrade.setText(mContext.getString(R.string.failed));
            mBinding.btInstalling.setVisibility(View.GONE);
            mBinding.groupProgress.setVisibility(View.GONE);
            mBinding.pbWaiting.setVisibility(View.GONE);
            mBinding.btUpgrade.setClickable(true);

        }

        /**
         * Replaces the installing indicator with the success badge; the button is left as it was.
         */
        private void installSuccess() {
            mBinding.btInstalling.setVisibility(View.GONE);
            mBinding.btInstallSuccess.setVisibility(View.VISIBLE);
        }

        /**
         * Switches from the waiting spinner to the installing indicator.
         */
        private void installStart() {
            mBinding.pbWaiting.setVisibility(View.GONE);
            mBinding.btInstalling.setVisibility(View.VISIBLE);

        }

        /**
         * The installing indicator appears as soon as the download ends, before any install-start
         * event.
         */
        private void downloadSuccess() {
            mBinding.groupProgress.setVisibility(View.GONE);
            mBinding.btInstalling.setVisibility(View.VISIBLE);
        }

        /**
         * The percent drives both the bar and its label, and replaces the waiting spinner.
         */
        private void downloadProgress(int progress) {
            mBinding.progressBar.setProgress(progress);
            mBinding.tvProgress.setText(mContext.getString(R.string.progress_data, progress));
            mBinding.pbWaiting.setVisibility(View.GONE);
            mBinding.groupProgress.setVisibility(View.VISIBLE);
        }

        /**
         * The button stays disabled from here until a failure, or an idle rebind, enables it
         * again.
         */
        private void downloadStart() {
            mBinding.groupProgress.setVisibility(View.GONE);
            mBinding.btUpgrade.setClickable(false);
            mBinding.pbWaiting.setVisibility(View.VISIBLE);
            mBinding.btUpgrade.setText(mContext.getString(R.string.upgrade));
        }
    }


    /**
     * Header row for a group. Its click listeners are set once, and they look up the current
     * adapter position at click time, so they stay right after expand and collapse shift rows.
     */
    private static class UpgradeGroupHolder extends RecyclerView.ViewHolder {

        private final ItemUpgradeGroupBinding binding;

        private final UpgradeListAdapter adapter;

        public UpgradeGroupHolder(View itemView, UpgradeListAdapter adapter) {
            super(itemView);
            this.binding = ItemUpgradeGroupBinding.bind(itemView);
            this.adapter = adapter;
            initListeners();
        }

        private void initListeners() {
            // toggleGroup updates both mItems and the adapter notices for this header.
            itemView.setOnClickListener(v -> adapter.toggleGroup(getAdapterPosition()));
            binding.btUpgrade.setOnClickListener(v -> {
                // The group is looked up at click time; clicks do nothing without a one-click
                // listener.
                final UpgradeGroup group = (UpgradeGroup) adapter.getItem(getAdapterPosition());
                if (adapter.mOnOneClickUpgradeClickListener != null) {
                    adapter.mOnOneClickUpgradeClickListener.onOneClickUpgradeClick(group);
                }
            });
        }

        /**
         * Rebinds every view from the group each time, so recycled headers carry nothing over from
         * a previous group.
         */
        public void bind(UpgradeGroup group) {
            final Context ctx = itemView.getContext();
            final Resources res = itemView.getResources();
            binding.tvName.setText(group.getName());
            // A zero download size clears the size text.
            if (group.getDownloadSize() != 0) {
                final String formattedSize = group.getReadableDownloadSize();
                binding.tvSize.setText(formattedSize);
            } else {
                binding.tvSize.setText(null);
            }
            final int totalUpgrades = group.getTotalToUpgrade();
            final String upgradesText = res.getString(R.string.total_of_components_need_to_be_upgraded, totalUpgrades);
            binding.tvVersion.setText(upgradesText);
            final boolean installing = group.getStatus() == UpgradeGroup.GroupStatus.Installing;
            // The error style, a red outline with no text plus an info icon, shows only when the
            // group is not installing. While installing, the normal green one-click style is
            // shown.
            if (group.hasOneClickUpgradeError() && !installing) {
                binding.btUpgrade.setText(null);
                binding.btUpgrade.setBackgroundResource(R.drawable.sel_btn_red_outline_corners_17);
                binding.ivInfo.setVisibility(View.VISIBLE);
            } else {
                binding.btUpgrade.setText(R.string.one_click_upgrade);
                binding.btUpgrade.setBackgroundResource(R.drawable.sel_btn_green_corners_17);
                binding.ivInfo.setVisibility(View.GONE);
            }

            // Expanded headers get a plain color and a right arrow; collapsed ones get the
            // selector background and a down arrow.
            if (group.isExpanded()) {
                binding.view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.upgrade_group_expanded_bg));
                binding.ivExpandIndicator.setImageResource(R.drawable.ic_arrow_right);
            } else {
                binding.view.setBackgroundResource(R.drawable.sel_bg_gray);
                binding.ivExpandIndicator.setImageResource(R.drawable.ic_arrow_down);
            }

            if (installing) {
                //Display progress info only while installing
                downloadProgress(ctx, group.getUpgradeProgress());
            } else {
                binding.groupProgress.setVisibility(View.GONE);
            }
        }

        /**
         * The group progress is a fraction scaled by the bar's max and truncated; for example,
         * 0.42 with a max of 100 gives 42. The label shows the same integer.
         */
        private void downloadProgress(Context context, float progress) {
            final int intProgress = (int) (progress * binding.progressBar.getMax());
            binding.progressBar.setProgress(intProgress);
            binding.tvProgress.setText(context.getString(R.string.progress_data, intProgress));
            binding.groupProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reload row; its click goes to the adapter's reload listener, read at click time, and does
     * nothing when none is set.
     */
    private static class EmptyHolder extends DefaultEmptyHolder<UpgradeInfo> {

        public EmptyHolder(@NonNull View itemView, UpgradeListAdapter adapter) {
            super(itemView);

            final TextView tvReload = itemView.findViewById(R.id.tv_reload);
            tvReload.setOnClickListener(v -> {
                if (adapter.mOnReloadClickListener != null) {
                    adapter.mOnReloadClickListener.onReloadClick();
                }
            });
        }
    }

    /**
     * Called when the empty row's reload text is clicked.
     */
    public interface OnReloadClickListener {
        void onReloadClick();
    }

    /**
     * Receives the header's group when its one-click upgrade button is clicked.
     */
    public interface OnOneClickUpgradeClickListener {
        void onOneClickUpgradeClick(UpgradeGroup upgradeGroup);
    }
}
