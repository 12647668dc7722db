package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcFeedback_;
import com.midatix.tytx.views.activity.AcRecommendSeller_;
import com.midatix.tytxz.R;

/** 意见反馈与推荐商家 */
public class FeedbackTest extends MemberTestBase {

	static void fill(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void feedbackIsStored() {
		AcFeedback_ f = fromCentre("demo", "shop2024", R.id.id_about_us, AcFeedback_.class);
		fill(f, R.id.id_feed_content, "希望增加晚间配送");
		fill(f, R.id.id_feed_contact, "张三");
		fill(f, R.id.id_feed_num, "13800000001");
		f.findViewById(R.id.id_feed_submit).performClick();
		waitToast("感谢您的反馈");
		assertTrue(f.isFinishing());
		JsonObject row = server.table("feedback").get(0).getAsJsonObject();
		assertEquals("101", row.get("UserID").getAsString());
		assertEquals("希望增加晚间配送", row.get("Content").getAsString());
		assertEquals("13800000001", row.get("ContactMode").getAsString());
	}

	@Test
	public void feedbackNeedsEveryField() {
		AcFeedback_ f = fromCentre("demo", "shop2024", R.id.id_about_us, AcFeedback_.class);
		f.findViewById(R.id.id_feed_submit).performClick();
		assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
		fill(f, R.id.id_feed_content, "希望增加晚间配送");
		f.findViewById(R.id.id_feed_submit).performClick();
		assertEquals("请填写联系人！", ShadowToast.getTextOfLatestToast());
		fill(f, R.id.id_feed_contact, "张三");
		f.findViewById(R.id.id_feed_submit).performClick();
		assertEquals("请填写联系方式！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.table("feedback").size());
	}

	@Test
	public void recommendSupplierIsStored() {
		AcRecommendSeller_ r = fromCentre("demo", "shop2024", R.id.id_recommend, AcRecommendSeller_.class);
		r.findViewById(R.id.id_reco_supplier).performClick();
		assertEquals("供应商名称", text(r, R.id.id_name_text));
		fill(r, R.id.id_name, "华南冻品批发");
		fill(r, R.id.id_concat_people, "陈经理");
		fill(r, R.id.id_tel, "13912345678");
		r.findViewById(R.id.id_submit).performClick();
		waitToast("推荐成功");
		assertTrue(r.isFinishing());
		JsonObject row = server.table("recommends").get(0).getAsJsonObject();
		assertEquals("0", row.get("UserType").getAsString());
		assertEquals("华南冻品批发", row.get("RecommendName").getAsString());
		assertEquals("13912345678", row.get("Phone").getAsString());
	}

	@Test
	public void recommendNeedsNamesAndAMobileNumber() {
		AcRecommendSeller_ r = fromCentre("demo", "shop2024", R.id.id_recommend, AcRecommendSeller_.class);
		fill(r, R.id.id_tel, "13912345678");
		r.findViewById(R.id.id_submit).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		fill(r, R.id.id_name, "好味餐厅");
		fill(r, R.id.id_concat_people, "陈经理");
		fill(r, R.id.id_tel, "0201234567");
		r.findViewById(R.id.id_submit).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.table("recommends").size());
	}
}
