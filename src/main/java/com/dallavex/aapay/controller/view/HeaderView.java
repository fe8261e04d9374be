/*
 * Title bar that inflates view_header and keeps references to its title, logo, tip, back and more
 * views. It also holds a right-hand slot for a custom view. The back button closes the hosting
 * activity, and the other parts are exposed through getters for callers to configure. Setting a
 * title swaps the logo out for the title text.
 */
package com.dallavex.aapay.controller.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavex.aapay.R;

public class HeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept for the back action, which casts it to Activity, so the header must be created with an
     * Activity context for that button to work.
     */
    private Context mContext;
    private RelativeLayout mHeaderRightLayout;
    private TextView mHeaderTipBtn;
    private TextView mTitle;
    private View mTitleContainer;
    public ImageView mBack;
    private View mMore;
    private TextView mTip;
    private View mLogoImage;

    public HeaderView(Context context) {
        super(context);
        getUI(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getUI(context);
    }

    public HeaderView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        getUI(context);
    }

    private void getUI(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_header, this, true);
        mTitle = (TextView) this.findViewById(R.id.headerTitle);
        mTitleContainer= this.findViewById(R.id.headerTitleContainer);
        mHeaderRightLayout = (RelativeLayout) findViewById(R.id.headerRightLayout);
        mLogoImage = findViewById(R.id.logoImage);
        mMore =  findViewById(R.id.headerMore);
        // The more button shares this listener, but onClick does nothing for it; callers can
        // replace the listener through getMoreBtn.
        mMore.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.headerBack);
        mBack.setOnClickListener(this);
        mTip =  (TextView)findViewById(R.id.headerTip);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerBack:
                ((Activity) mContext).finish();
                break;
            default:

                break;
        }
    }


    public View getMoreBtn() {
        return mMore;
    }

    public View getTitle() {
        return mTitle;
    }

    public View getTitleContainer() {
        return mTitleContainer;
    }
    public View getBackBtn() {
        return mBack;
    }

    public void setBackBtnResource(int resid){
        mBack.setImageResource(resid);
    }

    public View getTipBtn() {
        return mTip;
    }

    public View getLogoImage() {
        return mLogoImage;
    }

    /**
     * 设置提示语内容
     *
     * @param title
     */
    public void setTipViewTitle(String title) {
        // Only the text changes; the tip's visibility stays as it was, unlike the resource-id
        // overload.
        mTip.setText(title);
    }
    /**
     * 设置提示语内容
     *
     * @param titleResId
     */
    public void setTipViewTitle(int titleResId) {
        mTip.setText(titleResId);
        mTip.setVisibility(View.VISIBLE);
    }

    /**
     * 右上角添加自定义view
     *
     * @param myView
     */
    public void addHeaderRightView(View myView) {
        // Clearing first keeps at most one custom view in the right-hand slot.
        mHeaderRightLayout.removeAllViews();
        mHeaderRightLayout.addView(myView);
    }

    /**
     * 清空右上角view
     */
    public void removeHeaderRightView() {
        mHeaderRightLayout.removeAllViews();
    }

    public void setHeaderTitle(String title) {
        // Hides the logo so the title text takes its place; this overload also shows the tip,
        // which the resource-id one leaves alone.
        mLogoImage.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTip.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param titleResId
     */
    public void setHeaderTitle(int titleResId) {
        mLogoImage.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(titleResId);
    }
}
