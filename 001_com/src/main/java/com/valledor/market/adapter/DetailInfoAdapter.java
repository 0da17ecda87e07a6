/*
 * Shows localized detail lines whose text is picked by the device language, and puts the same two
 * version strings on every row. Each list item is a string of "language:text" pairs separated by
 * "|". The holder parses this into a map and shows the text for the system language, falling back
 * to "en" and then to the raw string. The holder also offers isTouch, which tests whether a screen
 * point falls on the detail text.
 */
package com.valledor.market.adapter;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.BaseHolder;
import com.valledor.market.R;
import com.valledor.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailInfoAdapter extends BaseDefaultAdapter<String> {
    /**
     * Given once to the constructor and copied into every holder, so each row shows the same two
     * values.
     */
    private String newVersion, clientVersion;

    public DetailInfoAdapter(List<String> list, String newVersionFormat, String clientVersionFormat) {
        super(list);
        newVersion = newVersionFormat;
        clientVersion = clientVersionFormat;
    }

    @Override
    public BaseHolder<String> getHolder(View v, int viewType) {
        return new DetailInfoViewHolder(v, newVersion, clientVersion);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_detail_info;
    }

    public static class DetailInfoViewHolder extends BaseHolder<String> {
        public TextView tvDetailInfo, tvNewVersion, tvClientVersion;
        private String newVersion;
        private String clientVersion;


        public DetailInfoViewHolder(View itemView, String newVersionFormat, String clientVersionFormat) {
            super(itemView);
            tvDetailInfo = itemView.findViewById(R.id.tv_detail_info);
            tvNewVersion = itemView.findViewById(R.id.tv_new_version);
            tvClientVersion = itemView.findViewById(R.id.tv_client_version);
            newVersion = newVersionFormat;
            clientVersion = clientVersionFormat;
        }

        @Override
        public void setData(String data, int position) {
            String currentLanguage = SystemUtil.getSystemLanguage();
            // For example, "en:Fixes|de:Fehler" gives {en=Fixes, de=Fehler}. A part with no colon,
            // or with a colon inside its text, splits into something other than two pieces and is
            // skipped with a warning. If a language appears twice, the later pair wins.
            String[] parts = data.split("\\|");
            Map<String, String> map = new HashMap<>();
            for (String part : parts) {
                String[] pair = part.split(":");
                if (pair.length == 2) {
                    map.put(pair[0], pair[1]);
                } else {
                    Log.w("DetailInfoAdapter", "Invalid content pair: " + part);
                }
            }

            // When nothing parses, the map is empty and the whole raw string is shown.
            String content = getContent(map, currentLanguage, data);
            tvDetailInfo.setText(content);
            tvNewVersion.setText(newVersion);
            tvClientVersion.setText(clientVersion);
        }

        private String getContent(Map<String, String> map, String currentLanguage, String originData) {
            // Map.getOrDefault exists only from API 24, so older devices use the local helper,
            // which keeps the same fallback order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return map.getOrDefault(currentLanguage, map.getOrDefault("en", originData));
            } else {
                return getOrDefault(map, currentLanguage, getOrDefault(map, "en", originData));
            }
        }

        private String getOrDefault(Map<String, String> map, String key, String defaultValue) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
            return defaultValue;
        }

        /**
         * Compares raw screen coordinates with the detail text's on-screen box, edges included.
         * For example, with the view at (100, 200) and measured at 50 by 20, rawX 150 and rawY 220
         * count as a touch.
         */
        public boolean isTouch(float rawX, float rawY) {
            int[] location = new int[2];
            tvDetailInfo.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int width = tvDetailInfo.getMeasuredWidth();
            int height = tvDetailInfo.getMeasuredHeight();
            return rawX >= x && rawX <= (x + width) && rawY >= y && rawY <= (y + height);
        }
    }

}
