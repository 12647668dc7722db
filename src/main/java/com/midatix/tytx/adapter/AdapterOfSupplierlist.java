/*
 * Shows a list of suppliers, each row with its delivery condition, goods count, shop name, an
 * alternating background and a favourite icon. getView fills rows through a cached ViewHolder.
 * Tapping the icon calls moveCollection or Addcollection, depending on the bean's isCollection
 * flag at that moment. Both methods post to the server and, on success, switch the icon and write
 * the new flag back into the bean so later redraws match. The shared field iv carries the tapped
 * icon from the click handler into the asynchronous callback.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfSupplier;
import com.midatix.tytxz.R;

import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOfSupplierlist extends BaseAdapter{
	private List<BeanOfSupplier> supplierlist;
	private Context context;
	/**
	 * Icon of the most recently tapped row; the click handler sets it and both network callbacks
	 * draw on it.
	 */
	private ImageView iv;
	public AdapterOfSupplierlist(Context context,List<BeanOfSupplier> list){
		this.context=context;
		this.supplierlist=list;
	}
	@Override
	public int getCount() {
		return supplierlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conview, ViewGroup parent) {
		ViewHolder viewholder;
		
		// Recycled rows carry their ViewHolder as the tag, so findViewById runs only when a row is
		// newly inflated.
		if(conview==null){
			viewholder=new ViewHolder();
		conview=LayoutInflater.from(context).inflate(R.layout.supplierlist_child, null);
		viewholder.tv_condition=(TextView) conview.findViewById(R.id.supplier_tv_condition);
		viewholder.tv_goodsnum=(TextView) conview.findViewById(R.id.supplier_tv_goodsnum);
		viewholder.tv_name=(TextView) conview.findViewById(R.id.supplier_tv_name);
		viewholder.ll_back=(LinearLayout) conview.findViewById(R.id.supplier_ll);
		viewholder.iv_collection=(ImageView) conview.findViewById(R.id.supplier_iv_collection);
		conview.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) conview.getTag();
		}
		
		
		// A null and an empty dispatching detail both fall back to the same fixed default text.
		if(supplierlist.get(position).getDispatchingDetail()==null){
			viewholder.tv_condition.setText("每天一次");
		}else{
		
			if(supplierlist.get(position).getDispatchingDetail().equals("")){
				viewholder.tv_condition.setText("每天一次");
			}else{
				
			viewholder.tv_condition.setText(supplierlist.get(position).getDispatchingDetail());
			}	
		}
		viewholder.tv_goodsnum.setText(supplierlist.get(position).getGoodsCount());
		viewholder.tv_name.setText(supplierlist.get(position).getShopName());
		
		// Even positions (0, 2, 4…) get the grey colour resource and odd ones white; both branches
		// set a colour because a recycled row keeps its previous background.
		if(position%2==0){
			viewholder.ll_back.setBackgroundColor(conview.getResources().getColor(R.color.supplierback_grap));
		}else{
			viewholder.ll_back.setBackgroundColor(conview.getResources().getColor(R.color.white));
		}
		
		
		//收藏
		final String shopid=String.valueOf(supplierlist.get(position).getShopsID());
		//收藏与未收藏的状态
		if(supplierlist.get(position).getIsCollection()==1){
			viewholder.iv_collection.setImageDrawable(context.getResources().getDrawable(R.drawable.supplier_college));
			
		}else{
			viewholder.iv_collection.setImageDrawable(context.getResources().getDrawable(R.drawable.supplier_uncollege));
		}
		// A final copy is needed so the anonymous listener can capture the holder of this bind.
		final ViewHolder holder=viewholder;
		viewholder.iv_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv=holder.iv_collection;
				// The flag is read when the icon is clicked, not when the row was bound, so a
				// toggle that already succeeded sends the opposite request next time.
				if(supplierlist.get(position).getIsCollection()==1){
					moveCollection(shopid,position);
				}else{
					Addcollection(shopid,position);
				}
			}
		});
	
		return conview;
	}

	  class ViewHolder{
		  
		TextView tv_condition;
		TextView tv_goodsnum;
		TextView tv_name;
		LinearLayout ll_back;
		ImageView iv_collection;
	  }
	  
	  /**
	   * Posts the user ID from stored user info, the shop ID and isCollect "1". Success means the
	   * "result" string equals "1". Any other result shows the server's "msg" in a toast. A parse
	   * or other exception shows the exception text, and a null status shows a network error
	   * toast.
	   */
	  public void Addcollection(String shopid, final int persition){
		  HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.ADDSHOP_COLLECTION),
					AddingMap.getNewInstance()
					.put("userID", String.valueOf(ShareUserInfoUtil.getUserInfo(context).getUid()))
					.put("shopID", shopid)
					.put("isCollect", "1")
					.toParamMap(),
					new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							if(status!=null){
								try {
									String content=status.getContentAsString();
									// A null body is ignored with no message and no state change.
									if(content!=null){
										JSONObject jb=new JSONObject(content);
										if(jb.getString("result").equals("1")){
											iv.setImageDrawable(context.getResources().getDrawable(R.drawable.supplier_college));
											supplierlist.get(persition).setIsCollection(1);
										}else{
										Toast.makeText(context, jb.getString("msg"), Toast.LENGTH_LONG).show();
										}
									}
								} catch (Exception e) {
									Toast.makeText(context,e.toString(), Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(context,"友好提示：网络错误，请稍后重试", Toast.LENGTH_LONG).show();
							}
						}
					});  
	  } 

	  /**
	   * Sends the same user and shop IDs without isCollect. Success means the integer "result" is
	   * greater than zero; for example, 1 shows a confirmation toast, resets the icon and sets the
	   * flag to 0, while 0 or a negative value shows "msg". Only JSONException is caught here, and
	   * it is logged without a toast.
	   */
	  public void moveCollection( String shopid, final int persition) {
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.REMOVESHOP_COLLECTION),
					AddingMap.getNewInstance()
					.put("userID", String.valueOf(ShareUserInfoUtil.getUserInfo(context).getUid()))
					.put("shopID", shopid)
					.toParamMap(),
							new AjaxCallBack() {
						public void callBack(AjaxStatus status) {
							if(status!=null){
								try {
									String content=status.getContentAsString();
									// The raw response is logged before parsing, so a malformed
									// reply is still visible in the log.
									Log.e("removeshop", content);
										JSONObject jo;
											jo = new JSONObject(content);
										if(jo.getInt("result")>0){
											Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
											iv.setImageDrawable(context.getResources().getDrawable(R.drawable.supplier_uncollege));
											supplierlist.get(persition).setIsCollection(0);
										}else{
											Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_LONG).show();
										}
								
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("Eremoveshop", e.toString());
								}
							}else{
								Toast.makeText(context,"友好提示：网络错误，请稍后重试" ,Toast.LENGTH_LONG).show();
							}
						}
					});
		}
}
