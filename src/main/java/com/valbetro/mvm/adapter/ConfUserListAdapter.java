/*
 * Renders each conference user as a list row with a role icon, a name whose colour and suffix
 * depend on the deploy mode, and camera, pen, mic and more buttons whose drawables follow device
 * state and authority. getView reuses rows through a ViewHolder kept in the view tag and rebinds
 * every click handler to the user now at that position. The caller sets the unit count and
 * presider flag, which feed icon and button choices, and button presses go to an optional
 * listener.
 */
package com.valbetro.mvm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.UserDeviceInfo;

import java.util.List;

public class ConfUserListAdapter extends ArrayAdapter<ConferenceUser> {
    /**
     * Row layout inflated for each new row, taken from the constructor's textViewResourceId.
     */
    private int mResId;
    private Context mContext;

    /**
     * Users whose channel is this value or higher get the off icon; it stays 0 until setUnitCnt
     * runs, so every non-presider with a channel of 0 or more shows as off.
     */
    private int mUnitCnt;

    /**
     * Each callback receives the user of the row whose button was pressed.
     */
    public interface ConfUserListAdapterListener {
        void onClickCamera(ConferenceUser cu);
        void onClickPen(ConferenceUser cu);
        void onClickMic(ConferenceUser cu);
        void onClickMore(ConferenceUser cu);
    }
    private ConfUserListAdapterListener mListener;

    /**
     * Affects only the more button, which shows when both this and MvConstants.ENABLE_PRESIDER are
     * true.
     */
    private boolean mIsPresider = false;

    public ConfUserListAdapter(Context context, int textViewResourceId, List<ConferenceUser> objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        mResId = textViewResourceId;
    }

    /**
     * Only stores the value; rows already on screen keep their icons until the list is redrawn,
     * for example after notifyDataSetChanged.
     */
    public void setUnitCnt(int cnt) {
        mUnitCnt = cnt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView when the list passes one; otherwise inflates a new row and caches
        // its child views in a ViewHolder tag, so later reuse skips findViewById.
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed, the layout's root layout_* attributes are not applied, and
            // the list gives the row default layout params.
            v = vi.inflate(mResId, null);

            holder = new ViewHolder();
            holder.type = (ImageView)v.findViewById(R.id.conf_userlist_item_type);
            holder.name = (TextView)v.findViewById(R.id.conf_userlist_item_name);

            holder.camera = (Button)v.findViewById(R.id.conf_userlist_item_camera);
            holder.pen = (Button)v.findViewById(R.id.conf_userlist_item_pen);
            holder.mic = (Button)v.findViewById(R.id.conf_userlist_item_mic);
            holder.more = (Button)v.findViewById(R.id.conf_userlist_item_more);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        // A recycled row still shows the previous user's icons and colours, so the properties
        // below are set again for this user.
        final ConferenceUser cu = getItem(position);
        if (cu.isPresider()) {
            holder.type.setImageResource(R.drawable.ico_mc);
        } else {
            // Example: with a unit count of 4, channels 0 to 3 get the green icon and channel 4 or
            // above the off icon.
            if (cu.getChannel() >= mUnitCnt) {
                holder.type.setImageResource(R.drawable.ico_user_off);
            } else {
                holder.type.setImageResource(R.drawable.ico_user_on_green);
            }
        }

        // 회의모드
        if( MvConstants.DEPLOY_IS_NON_MIXING_MODE){
            // isSelected yields an int state code rather than a boolean, and each code picks a
            // fixed name colour.
            if( cu.isSelected() == 0 ){   //참가
                holder.name.setTextColor(Color.parseColor("#000000"));
            }else if( cu.isSelected() == 1 ){   //배정

                holder.name.setTextColor(Color.parseColor("#0095F0"));
            }else if( cu.isSelected() == 2 ){                     // 제외
                holder.name.setTextColor(Color.parseColor("#a1a1a1"));
            }
        }

        // more(+) 버튼은 발언자 권한이 있고, ENABLE_PRESIDER 가 true 인 경우에만 보여줌.
        if (mIsPresider && MvConstants.ENABLE_PRESIDER) {
            holder.more.setBackgroundResource(R.drawable.btn_more);
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setBackgroundResource(R.drawable.btn_more_dis);
            holder.more.setVisibility(View.GONE);
        }

        // 관리자 기능을 사용할 경우.
        // 영상/필기/음성 의 gui 표시정도 구현하는 로직을 보고 확장개발 해야함.
        if (!MvConstants.ENABLE_PRESIDER) {

            holder.camera.setVisibility(View.GONE);
        } else {

            // When the user has no device info, the camera button keeps the background it already
            // had.
            if (cu.getUserDeviceInfo() != null) {
                // 0: 카메라 장치 정보
                UserDeviceInfo cameraDeviceInfo = cu.getUserDeviceInfo()[0];
                int deviceState = cameraDeviceInfo.getDeviceState();

                // States 0, 1 and 2 pick the normal, off and error camera drawables.
                switch (deviceState) {
                    case 0:
                        holder.camera.setBackgroundResource(R.drawable.btn_cam);
                        break;
                    case 1:
                        holder.camera.setBackgroundResource(R.drawable.btn_cam_off);
                        break;
                    case 2:
                        holder.camera.setBackgroundResource(R.drawable.btn_cam_err);
                        break;
                }
            }
        }

        if (!MvConstants.ENABLE_PRESIDER) {
            holder.pen.setVisibility(View.GONE);
        } else {

            // The pen drawable follows the user's board authority, not any device state.
            if (cu.getAuthInfo().isBoard()) {
                holder.pen.setBackgroundResource(R.drawable.btn_palette);
            } else {
                holder.pen.setBackgroundResource(R.drawable.btn_palette_dis);
            }
        }


        if (!MvConstants.ENABLE_PRESIDER) {
            holder.mic.setVisibility(View.GONE);
        } else {
            // Without audio authority the mic shows the disabled icon whatever the device state
            // is; with authority, the icon also needs device info.
            if (cu.getAuthInfo().isAudio()) {
                // get userdeviceinfo
                if (cu.getUserDeviceInfo() != null) {
                    // 1: 마이크 장치 정보
                    UserDeviceInfo micDeviceInfo = cu.getUserDeviceInfo()[1];
                    int deviceState = micDeviceInfo.getDeviceState();

                    switch (deviceState) {
                        case 0:
                            holder.mic.setBackgroundResource(R.drawable.ico_mic2);
                            break;
                        case 1:
                            holder.mic.setBackgroundResource(R.drawable.ico_mic2_off);
                            break;
                        case 2:
                            holder.mic.setBackgroundResource(R.drawable.ico_mic2_err);
                            break;
                    }
                }

            } else {
                holder.mic.setBackgroundResource(R.drawable.ico_mic2_dis);
            }
        }

        // 발언자이면서 무믹싱 모드가 아닌 경우에만 이름 뒤에 발언자 표시
        if (cu.isPresider() && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
            // Example: user "A" who is presider shows as "A (" plus the presider string plus ")".
            holder.name.setText(cu.getUserName() + " (" + mContext.getString(R.string.presider) + ")");
        } else {
            holder.name.setText(cu.getUserName());
        }

        // 버튼 클릭 리스너
        {
            // Handlers are replaced on every bind, so a recycled row reports the user now at this
            // position; cu is final so the anonymous classes can capture it.
            holder.camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing.
                    if (mListener != null) {
                        mListener.onClickCamera(cu);
                    }
                }
            });
            holder.pen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickPen(cu);
                    }
                }
            });
            holder.mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickMic(cu);
                    }
                }
            });
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickMore(cu);
                    }
                }
            });
        }

        return v;
    }

    public void setConfUserListAdapterListener(ConfUserListAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Like setUnitCnt, it only affects rows bound after the call.
     */
    public void setIsPresider(boolean is) {
        mIsPresider = is;
    }

    /**
     * Child views of one row, looked up once and stored as the row view's tag.
     */
    static class ViewHolder {
        public ImageView type;
        public TextView name;
        public Button camera;
        public Button pen;
        public Button mic;
        public Button more;
    }
}
