/*
 * Lists reviews for one product. On start it binds an adapter to evalList, reads the product id
 * from the intent and requests the first page of reviews. It then appends the parsed items to that
 * same list and refreshes the adapter and the total-count label.
 */
package com.midatix.tytx.views.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfComment;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfEval;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.comment_list_layout)
public class AcCommentList extends CommBaseActivity {

	@ViewById(R.id.id_total_eval)
	TextView totalEvalText;

	@ViewById(R.id.id_comment_list)
	ListView commList;
	AdapterOfComment adapterOfComment;
	/**
	 * The adapter holds this same list object, so appending to it and calling notifyDataSetChanged
	 * is how new reviews appear.
	 */
	List<BeanOfEval> evalList = new ArrayList<BeanOfEval>();
	String goodsId = null;

	@AfterViews
	void initView() {
		super.init("查看评价");
		adapterOfComment = new AdapterOfComment(mContext, evalList);
		commList.setAdapter(adapterOfComment);
		goodsId = getIntent().getStringExtra("goodsId");
		getCommList();

	}

	/**
	 * 获取评价列表
	 */
	void getCommList() {
		showProgressDialog();
		// Only page 1 with 20 items is requested; the label shows the server's count, which can be
		// larger than the number loaded.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getEvalList),
				AddingMap.getNewInstance().put("ProductID", goodsId)
						.put("CurrentPage", "1").put("PageSize", "20")
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								// A null body is skipped silently; any parse failure, including a
								// missing json or count key, shows the network-error toast.
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									Gson gson = new Gson();
									// New reviews are appended to the existing entries, not
									// swapped in.
									evalList.addAll(gson
											.fromJson(jo.getString("json"),
													new TypeToken<List<BeanOfEval>>() {
													}.getType()));
									adapterOfComment.notifyDataSetChanged();
									totalEvalText.setText("共有"
											+ jo.getString("count") + "条评价");
								}

							} catch (Exception e) {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}
}
