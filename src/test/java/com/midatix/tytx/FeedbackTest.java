/*
 * Submits the feedback form and the recommend-a-seller form, both reached from the member centre.
 * On success it checks the stored rows and that the screen closes. Incomplete or wrong input must
 * be refused with a toast before anything is stored.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcFeedback_;
import com.midatix.tytx.views.activity.AcRecommendSeller_;
import com.midatix.tytxz.R;

/** 意见反馈与推荐商家 */
public class FeedbackTest extends MemberTestBase {

	@Test
	public void feedbackIsStored() {
		AcFeedback_ f = fromCentre("demo", "shop2024", R.id.id_about_us, AcFeedback_.class);
		type(f, R.id.id_feed_content, "希望增加晚间配送");
		type(f, R.id.id_feed_contact, "张三");
		type(f, R.id.id_feed_num, "13800000001");
		// A successful submit stores one feedback row for user 101 and closes the screen.
		click(f, R.id.id_feed_submit);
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
		// Fields are checked in a fixed order, content, then contact, then contact number, and the
		// first empty one is reported.
		click(f, R.id.id_feed_submit);
		assertEquals("请填写反馈内容！", toast());
		type(f, R.id.id_feed_content, "希望增加晚间配送");
		click(f, R.id.id_feed_submit);
		assertEquals("请填写联系人！", toast());
		type(f, R.id.id_feed_contact, "张三");
		click(f, R.id.id_feed_submit);
		assertEquals("请填写联系方式！", toast());
		assertEquals(0, server.table("feedback").size());
	}

	@Test
	public void recommendSupplierIsStored() {
		AcRecommendSeller_ r = fromCentre("demo", "shop2024", R.id.id_recommend, AcRecommendSeller_.class);
		// Choosing the supplier tab relabels the name field, and the choice is stored as UserType
		// 0.
		click(r, R.id.id_reco_supplier);
		assertEquals("供应商名称", text(r, R.id.id_name_text));
		type(r, R.id.id_name, "华南冻品批发");
		type(r, R.id.id_concat_people, "陈经理");
		type(r, R.id.id_tel, "13912345678");
		click(r, R.id.id_submit);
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
		type(r, R.id.id_tel, "13912345678");
		click(r, R.id.id_submit);
		assertEquals("请填写完整信息", toast());
		type(r, R.id.id_name, "好味餐厅");
		type(r, R.id.id_concat_people, "陈经理");
		// A number that is not a mobile number is refused even when both names are filled.
		type(r, R.id.id_tel, "0201234567");
		click(r, R.id.id_submit);
		assertEquals("请填写正确的手机号码", toast());
		assertEquals(0, server.table("recommends").size());
	}
}
