/*
 * Binds a list of activity beans to rows showing title, description, promoter avatar and a
 * formatted creation time. Tapping a row opens MineAADetailActivity with the bean id and a mode
 * string that getFlag builds from the launch/participate mode, the price type and a comparison of
 * the current time with the join end date. A long press by the promoter opens a confirm dialog: a
 * bean with status 1 goes through requestCloseActivity, which chains into deleteActivity only when
 * the close succeeds, and any other status goes straight to deleteActivity. A successful delete
 * removes the bean from the list the caller passed in and refreshes the rows.
 */
package com.dallavex.aapay.controller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.mine.MineAADetailActivity;
import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.tool.Tool;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;
import com.dallavex.aapay.util.Utils;

import java.util.Date;
import java.util.List;

public class MineAAdapter extends BaseAdapter {

    /**
     * Kept by reference, so deleteActivity's removal also changes the caller's list.
     */
    private List<ActivityDetailBean> mList;
    private Context mContext;
    /**
     * getFlag only recognises "launch" and "participate"; any other value leaves the flag empty.
     */
    private String mLaunchOrPartFlag;
    /**
     * Read again on every bind, so a change of logged-in user shows on the next redraw.
     */
    private User user;

    public MineAAdapter(Context con, String flag, List<ActivityDetailBean> list) {
        mContext = con;
        mLaunchOrPartFlag = flag;
        mList = list;
    }

    public MineAAdapter(Context con, List<ActivityDetailBean> list) {
        mContext = con;
        mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById runs
     * only when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_friendaa_item_ui, null);
            holder.rl = (LinearLayout) convertView.findViewById(R.id.main_friendaa_item_rl);
            holder.tvDate = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate);
            holder.tvDate2 = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvdate2);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvtitle);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.main_friendaa_item_tvintro);
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.main_friendaa_item_ivheader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The id is captured as a string because the long-press check compares it with the
        // promoter id converted the same way.
        user = UserUtil.getCurrentUser();
        final String userId = String.valueOf(user.getId());
        final ActivityDetailBean detailBean = mList.get(position);
        getPriceType(detailBean.getPriceType());

        holder.tvTitle.setText(detailBean.getName());
        holder.tvIntro.setText(detailBean.getDescription());
        final String id = detailBean.getId();
        // Evaluated when the row is bound, so the click passes the state as of bind time, not
        // click time.
        final String flag = getFlag(detailBean);


        Avatar avatar = detailBean.getPromoter().getAvatar();

        // Avatar sources in order: uploaded image path, then third-party icon, then the bundled
        // default; clearing Glide in the last branch stops a recycled row from finishing an
        // earlier row's load.
        if (avatar != null && avatar.getPath() != null && !avatar.getPath().equals("")) {
            // 显示网络图片
            mContext.getResources().getDrawable(R.mipmap.default_user_photo);
            String url = ImageUtil.getImageAddress(avatar.getPath());
            Glide.with(mContext).load(url)
                    .centerCrop().into(holder.ivHeader);
        } else if (detailBean.getPromoter().getUser3rd() != null && detailBean.getPromoter().getUser3rd().getIcon() != null) {
            Glide.with(mContext).load(detailBean.getPromoter().getUser3rd().getIcon())
                    .centerCrop().into(holder.ivHeader);
        } else {
            Glide.clear(holder.ivHeader);
            holder.ivHeader.setImageResource(R.mipmap.default_user_photo);
        }


        // createDate must be a numeric string of epoch time; a non-numeric value makes
        // Long.valueOf throw and the bind fails.
        String createDate = detailBean.getCreateDate();
        String date = Utils.timeFormatDate(Long.valueOf(createDate));
        String time = Utils.getTime(date);
        holder.tvDate2.setText(time);

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineAADetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("flag", flag);
                mContext.startActivity(intent);
            }
        });
        // Long press deletes; a status of 1 needs a close request before the delete.
        holder.rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both dialogs appear only to the activity's promoter.
                boolean isPromoter = userId.equals(String.valueOf(detailBean.getPromoter().getId()));
                if (isPromoter) {
                    if (detailBean.getStatus() == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle("确认关闭并删除活动");
                        // Price type 2 gets a message about refunding prepaid fees; every other
                        // type gets the plain close message.
                        if (detailBean.getPriceType() == 2) {
                            builder.setMessage("确认后，预收费用会直接从您的预收入金额中扣除，退还给每位参与用户，并删除活动 ");
                        } else {
                            builder.setMessage("确认后，活动将直接关闭 并删除");
                        }
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        requestCloseActivity(detailBean);
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        builder.create().show();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle("确认删除活动");
                        builder.setMessage("确认后，活动将被删除 ");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteActivity(detailBean);
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        builder.create().show();
                    }
                }

                // A shown dialog consumes the press, so the row's click does not open the detail too.
                return isPromoter;
            }
        });
        return convertView;
    }

    /**
     * Shows the "message" string from a task result bundle as a short toast.
     */
    public void showErrorMsg(Bundle bundle) {
        String msg = bundle.getString("message");
        ToastHelper.showShortToast(mContext, msg);
    }


    /**
     * Caches the row's child views so a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvDate2;
        TextView tvIntro;
        ImageView ivHeader;
        LinearLayout rl;
    }

    /**
     * Maps price codes 0, 2, 3 and 4 to labels; any other code, for example 1, keeps the default
     * label.
     */
    private String getPriceType(int priceType) {
        String priceText = "未知";
        if (priceType == 2) {
            priceText = "预收费用";
        } else if (priceType == 3) {
            priceText = "玩后结算";
        } else if (priceType == 0) {
            priceText = "免费";
        } else if (priceType == 4) {
            priceText = "收款";
        }
        return priceText;
    }

    /**
     * Sends the close request for the bean's id; on result 0 it goes on to delete the activity,
     * otherwise it only shows a failure toast. A bundle without "result" reads as 0 and counts as
     * success.
     */
    private void requestCloseActivity(final ActivityDetailBean bean) {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_CLOSE_ACTIVITY,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {  // 关闭成功
                            deleteActivity(bean);
                        } else {
                            ToastHelper.showToast(mContext, "关闭活动失败");
                        }
                    }

                }, mContext, bean.getId());
    }

    /**
     * Deletes the activity remotely; only on result 0 is the bean removed from mList by equals and
     * the rows redrawn, and a failure shows nothing.
     */
    private void deleteActivity(final ActivityDetailBean bean) {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.DELETE_ACTIVITY,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == 0) {  // 删除成功
                            ToastHelper.showToast(mContext, "删除活动成功");
                            mList.remove(bean);
                            notifyDataSetChanged();
                        }
                    }

                }, mContext, bean.getId());
    }

    /**
     * Returns true only when Tool.compareTime yields 1; 2 or any other value gives false.
     */
    private Boolean getFlag2(ActivityDetailBean detailBean) {
        Utils.getCurrentTime();
        Long time = Tool.getCurrentTime();
        Long endTime = Long.valueOf(detailBean.getJoinEndDate());
        int aLong = Tool.compareTime(mContext, time, endTime);
        if (aLong == 1) {
            return true;
        } else if (aLong == 2) {
            return false;
        }
        return false;
    }

    /**
     * Builds the mode string passed to the detail screen. Example: mode "launch", price type 2 and
     * compareTime 1 give "launch-1"; price type 3 and compareTime 2 give "launch02".
     */
    private String getFlag(ActivityDetailBean detailBean) {
        String flag = "";
        // Unboxed by the == comparisons below, so a null price type throws.
        Integer priceType = detailBean.getPriceType();
        Long time = Tool.getCurrentTime();
        Long endTime = Long.valueOf(detailBean.getJoinEndDate());
        int aLong = Tool.compareTime(mContext, time, endTime);
        // In launch mode a price type other than 2 or 3 returns ""; in participate mode it returns
        // "error". A compare result other than 1 or 2 also returns "".
        if (mLaunchOrPartFlag.equals("launch")) {
            if (priceType == 2) {
                if (aLong == 1) {
                    flag = "launch-1";
                } else if (aLong == 2) {
                    flag = "launch-2";
                }
            } else if (priceType == 3) {
                if (aLong == 1) {
                    flag = "launch01";
                } else if (aLong == 2) {
                    flag = "launch02";
                }
            }
        } else if (mLaunchOrPartFlag.equals("participate")) {
            if (priceType == 2) {
                if (aLong == 1) {
                    flag = "participate-1";
                } else if (aLong == 2) {
                    flag = "participate-2";
                }
            } else if (priceType == 3) {
                if (aLong == 1) {
                    flag = "participate01";
                } else if (aLong == 2) {
                    flag = "participate02";
                }
            } else {
                flag = "error";
            }
        }
        return flag;
    }
}
