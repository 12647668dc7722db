/*
 * Binds product evaluations to rows showing the user's avatar, name, evaluation date, text and
 * four scores. Each row's child views are cached in a ViewHolder on the view's tag and rebound
 * from evalList on every call.
 */
package com.midatix.tytx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.view.CircleImageView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfEval;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterOfComment extends BaseOfAdapter {

    private List<BeanOfEval> evalList;

    public AdapterOfComment(Context context, List<BeanOfEval> dataArray) {
        super(context, dataArray);
        this.evalList = dataArray;
        // Inherited from BaseOfAdapter and called in the constructor, before any row is bound.
        initImageLoadOption();
    }

    @Override
    public int getCount() {
        // Count, item and ID all come from evalList; the ID is the position.
        return evalList.size();
    }

    @Override
    public Object getItem(int position) {
        return evalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The lint suppression covers the SimpleDateFormat built below with the default locale.
     */
    @SuppressLint("SimpleDateFormat")
	@Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = layoutInflater.inflate(R.layout.item_comment_info_layout, null, false);
            // 解析布局
            viewHolder.userImg = (CircleImageView) contentView.findViewById(R.id.user_img);
            viewHolder.userName = (TextView) contentView.findViewById(R.id.id_username);
            viewHolder.evalTime = (TextView) contentView.findViewById(R.id.id_eval_time);
            viewHolder.evalContent = (TextView) contentView.findViewById(R.id.id_comment_content);
            viewHolder.qualityScore = (TextView) contentView.findViewById(R.id.id_quality_score);
            viewHolder.packageScore = (TextView) contentView.findViewById(R.id.id_package_score);
            viewHolder.creditScore = (TextView) contentView.findViewById(R.id.id_credit_score);
            viewHolder.speedScore = (TextView) contentView.findViewById(R.id.id_speed_score);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // 评论的数据对象
        BeanOfEval evalObj = evalList.get(position);

        //加载用户头像
        viewHolder.userImg.setImageResource(R.drawable.ic_launcher);
        // The launcher icon set just before replaces any avatar left in a reused view while this
        // load runs; the URL is ConfigMain.userImg, the user ID and ".jpg".
        ImageLoader.getInstance().displayImage(
                ConfigMain.userImg+evalObj.getUserID()+".jpg", viewHolder.userImg, options);

        //转换日期
        String evalTimeStr=evalObj.getEvaluationTime();
        SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
        // The time string is expected as /Date(N)/; stripping both markers leaves N, parsed as
        // milliseconds since the epoch and printed as yyyy/MM/dd. Any other characters left over
        // make Long.parseLong throw NumberFormatException, and a null time throws
        // NullPointerException.
        viewHolder.evalTime.setText(format.format(new Date(
        		Long.parseLong(evalTimeStr.replace("/Date(", "").replace(")/", "")))));
        viewHolder.userName.setText(evalObj.getUserName());
        viewHolder.evalContent.setText(evalObj.getEvaluationtxt());
        // Each score is shown after its label prefix and followed by 分.
        viewHolder.qualityScore.setText("质量：" + evalObj.getQuality()+"分");
        viewHolder.packageScore.setText("包装：" + evalObj.getPackage()+"分");
        viewHolder.creditScore.setText("信誉：" + evalObj.getCredibility()+"分");
        viewHolder.speedScore.setText("发货速度：" + evalObj.getDeliverySpeed()+"分");

        return contentView;
    }

    class ViewHolder {
        CircleImageView userImg;  //用户头像
        TextView userName;  //昵称
        TextView evalTime;  //评论时间
        TextView evalContent;  //评论内容
        TextView qualityScore;  //质量评分
        TextView packageScore;  //包装评分
        TextView creditScore;  //信誉评分
        TextView speedScore;  //发货速度评分
    }
}
