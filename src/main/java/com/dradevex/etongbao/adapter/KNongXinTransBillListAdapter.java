/*
 * Binds a JSONArray of transaction records to list rows and lets the user re-query a record's
 * payment result. getView fills each recycled row with the amount, the date converted from
 * yyyyMMdd to yyyy-MM-dd, the serial number and the bank message. For statuses other than 02 and
 * 03 it shows a recheck view. Clicking that view calls checkPay, which posts command 95 through
 * KHttpClient under a cancellable progress bar and reports the reply in an alert. setBillListData
 * swaps the array that getCount, getItem and getView read.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KNongXinTransBillListAdapter extends BaseAdapter
{
	/**
	 * The same context hosts the dialogs and is passed both to postData and to cancel when the
	 * progress bar is dismissed.
	 */
	Context	context;
	private LayoutInflater			inflater;
	/**
	 * 流水记录字段：
	 * Trans_id, Trans_amt, Banl_retr_msg, Trans_time (yyyyMMdd), Trans_status
	 */
	private JSONArray	billListData	= new JSONArray();

	public KNongXinTransBillListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return billListData.length();
	}

	@Override
	public Object getItem(int position)
	{
		Object ojb = null;
		try
		{
			// A JSONException, such as one for an index outside the array, is only printed, and
			// the method then returns null.
			ojb = billListData.get(position);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ojb;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row position, so it is not tied to a record once the array is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflation and the findViewById lookups happen only for a new row; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.nongxin_trans_bill_listview_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.txtTransType = (TextView) convertView.findViewById(R.id.trans_type);
			holder.txtTransDate = (TextView) convertView.findViewById(R.id.trans_date);
			holder.txtTransAmount = (TextView) convertView.findViewById(R.id.trans_amount);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.recheck = (TextView) convertView.findViewById(R.id.recheck);

			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		JSONObject item = null;

		try
		{
			item = billListData.getJSONObject(position);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		// 数据格式化
		try
		{
			String dateStr = item.getString("Trans_time");
			// Parses with the input pattern and then reuses the same formatter with the output
			// pattern, so yyyyMMdd text is rewritten as yyyy-MM-dd.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
			try
			{
				Date date = fmt.parse(dateStr);
				fmt.applyPattern("yyyy-MM-dd");
				dateStr = fmt.format(date);
				holder.txtTransDate.setText(dateStr);
			} catch (ParseException e)
			{
				// On a parse failure the date view is left unchanged and only a log line is
				// written.
				LogUtils.e("解析日期格式失败,需要修改代码");
			}
			holder.txtTransAmount.setText("流水号：" + item.getString("Trans_id"));
			// Hidden first because rows are recycled; without this reset, a recheck view shown for
			// an earlier record could remain on a 02 or 03 row.
			holder.recheck.setVisibility(View.GONE);
			// Status 03 and 02 keep recheck hidden; 04 and every other code show it with the same
			// click handler.
			if (item.getString("Trans_status").equals("03"))
			{

			} else if (item.getString("Trans_status").equals("04"))
			{
				holder.recheck.setVisibility(View.VISIBLE);
				// The row's JSONObject is captured for the listener, which reads Trans_time and
				// Trans_id only when clicked.
				final JSONObject finalItem = item;
				holder.recheck.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							checkPay(finalItem.getString("Trans_time"), finalItem.getString("Trans_id"), finalItem.getString("Trans_id"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			} else if (item.getString("Trans_status").equals("02"))
			{
			} else
			{
				holder.recheck.setVisibility(View.VISIBLE);
				final JSONObject finalItem = item;
				holder.recheck.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							checkPay(finalItem.getString("Trans_time"), finalItem.getString("Trans_id"), finalItem.getString("Trans_id"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			// The amount goes into txtTransType, while txtTransAmount holds the serial number.
			holder.txtTransType.setText("金额：" + item.getString("Trans_amt") + "元");
			holder.status.setText(item.getString("Banl_retr_msg"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Sends the three values as oldTransdate, oldTransno and conum in a fastjson object, then
	 * waits on the KHttpCallBack.
	 */
	void checkPay(String oldTransdate, String oldTransno, String Conum)
	{
		DialogProvider.showProgressBar(context, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the progress dialog cancels this context's pending request in the
				// shared client.
				KHttpClient.singleInstance().cancel(context);
			}
		});
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		Random ra = new Random();

		json.put("oldTransdate", oldTransdate);
		json.put("oldTransno", oldTransno);
		json.put("conum", Conum);

		KHttpClient.singleInstance().postData(context, 95, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack()
				{
					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess)
					{
						// The progress bar is closed before any code check; an alert appears for
						// every Ret_code, with a generic failure message when it is not "0000".
						DialogProvider.hideProgressBar();

						// 成功
						if (result.getRet_code().equals("0000"))
						{
							// The response Content is itself JSON; its RetCode decides between the
							// success text and the server's RetMsg.
							com.alibaba.fastjson.JSONObject contentJSON = JSON.parseObject(result.getContent());
							// 订单成功还款
							if (contentJSON.getString("RetCode").equals("0000"))
							{
								DialogProvider.alert(context, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										DialogProvider.hideAlertDialog();
									}
								});
							} else
								DialogProvider.alert(context, "温馨提示：", contentJSON.getString("RetMsg"), "确定", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										DialogProvider.hideAlertDialog();
									}
								});
						} else
						{
							DialogProvider.alert(context, "温馨提示：", "查询失败，请稍后重试", "确定", new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									DialogProvider.hideAlertDialog();
								}
							});
						}
					}
				});
	}

	public void setBillListData(JSONArray billListData)
	{
		// Stores the given array by reference; nothing here triggers a redraw, so the list
		// reflects it only when it is next refreshed.
		this.billListData = billListData;
	}

	/**
	 * Caches the five text views of one row so getView skips repeated lookups.
	 */
	static class ViewHolder
	{
		public TextView	txtTransType;
		public TextView	txtTransDate;
		public TextView	txtTransAmount;
		public TextView	status;
		public TextView	recheck;
	}

}
