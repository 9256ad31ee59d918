/*
 * Lets the user enter, pick from a photo, or scan a code and register it as an event coupon
 * (registType 1) or as a mobile gift (registType 2). onCreate reads the starting mode and any
 * prefilled code. The two selector rows switch the mode through updateRegistTypeView, and the
 * register button sends one of two API requests whose answers arrive in onResult. Photo picks
 * (request code 2000) and camera scans both return through onActivityResult and fill the input
 * field. The tenth failed gift attempt stores a lock time in encrypted preferences, and onClick
 * checks that time before sending any further gift request.
 */
package com.order.kyochonchicken.coupon;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.point.PointMainActivity;

import app.progress.AppHelpersKt;
import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is passed as click listener, API callback and permission callback, so the
 * overrides below are its entry points.
 */
public class CouponGiftRegistActivity extends MainDrawerActivity implements PermissionCallback
{
	/**
	 * Failed gift registrations in this activity instance; not persisted, so it starts at 0 each
	 * time the screen is created and is reset by a successful gift registration.
	 */
	public int registTryCount = 0;
	/**
	 * True when the caller started this screen for a result. Back then returns RESULT_CANCELED,
	 * and a gift success returns RESULT_OK instead of opening the coupon list.
	 */
	public boolean hasResult = false;
	/**
	 * 1 selects event coupon; any other value is handled as mobile gift by updateRegistTypeView
	 * and onClick.
	 */
	public int registType;
	public ImageView couponSelectView, giftSelectView;
	public EditText couponNoInput;
	public LinearLayout noticeInfoLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_gift_regist);
		
		Intent intent = getIntent();
		// Defaults to event coupon mode when the extra is absent.
		registType = intent.getIntExtra("registType", 1);
		hasResult = intent.getBooleanExtra("hasResult", false);
		couponSelectView = (ImageView)findViewById(R.id.iv_coupon_sel);
		giftSelectView = (ImageView)findViewById(R.id.iv_mobile_gift_sel);
		couponNoInput = (EditText)findViewById(R.id.et_coupon_no);
		noticeInfoLayout = (LinearLayout)findViewById(R.id.ll_notice_info);
		findViewById(R.id.ll_event_coupon).setOnClickListener(this);
		findViewById(R.id.ll_mobile_gift).setOnClickListener(this);
		findViewById(R.id.iv_regist).setOnClickListener(this);
		findViewById(R.id.ll_from_photo).setOnClickListener(this);
		findViewById(R.id.ll_from_scan).setOnClickListener(this);
		
		// A prefilled code is only placed in the field; nothing is sent until the user taps
		// register.
		if(intent.hasExtra("coupon"))
			couponNoInput.setText(intent.getStringExtra("coupon"));
		// Must run after the views above are looked up, since it writes to them.
		updateRegistTypeView();
		
		initViews(this, false, null);
	}
	
	@Override
	public void onReady()
	{
		((TextView)findViewById(R.id.v_pop_nav_center)).setText(R.string.title_event_coupon_gift_regist);
		// The right nav button goes through onBackPressed, so a result caller also gets
		// RESULT_CANCELED from it.
		findViewById(R.id.iv_pop_nav_right).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				CouponGiftRegistActivity.this.onBackPressed();
			}
		});
	}
	
	@Override
	public void onClick(View view)
	{
		final String input;
		switch(view.getId())
		{
			case R.id.ll_event_coupon:
				registType = 1;
				updateRegistTypeView();
				break;
			case R.id.ll_mobile_gift:
				registType = 2;
				updateRegistTypeView();
				break;
			case R.id.iv_regist:
				input = couponNoInput.getText().toString().trim();
				// The input is trimmed first, so whitespace-only input counts as empty and shows a
				// prompt worded for the current mode.
				if(AppUtils.isEmpty2(input))
				{
					AppUtils.createMessageDialog(context, getString(registType == 1 ? R.string.info_input_regist_coupon_num
							: R.string.info_input_regist_gift_num)).show();
				}
				else
				{
					if(registType == 1)
					{
						prepareLoadingDialog(context);
						PayRequestData params = new PayRequestData(ApiType.Event.REGIST_EVENT_COUPON);
						// Throws NullPointerException if the tracker singleton is unavailable,
						// before the request is started.
						Objects.requireNonNull(Tracker.getInstance());
						params.putParam("companyCode", "COMPANY_CODE_PLACEHOLDER");
						// Event coupons send the stored member number whatever the login state,
						// unlike the gift request below.
						params.putParam("memberNo", Prefs.getPaycoMemberNo());
						params.putParam("pinNo", input);
						ApiTask.start(context, params, this);
					}
					else
					{
						// Gift registration stays locked for 60 minutes after too many failed attempts
						String lastLockTime = Prefs.getEncryptedString("pref_last_coupon_regist_lock_time");
						// Stays true when no lock time is stored. A stored time past the limit is
						// cleared so later checks pass; otherwise sending is refused.
						boolean isCanRegistGift = true;
						if(!AppUtils.isEmpty2(lastLockTime))
						{
							Date lockTime = AppUtils.parseDate(lastLockTime, "yyyy-MM-dd HH:mm:ss");
							// Only a difference strictly above 60 in the 'M' unit lifts the lock,
							// so a difference of exactly 60 still blocks.
							if(AppUtils.getTimeDifference(lockTime, new Date(), 'M') > 60L)
								Prefs.putEncryptedString("pref_last_coupon_regist_lock_time", null);
							else
								isCanRegistGift = false;
						}
						
						if(isCanRegistGift)
						{
							prepareLoadingDialog(context);
							PayRequestData params = new PayRequestData(ApiType.Gift.REGIST_GIFT_COUPON);
							// A logged-out user sends an empty member number, while the name is
							// sent either way.
							params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
							params.putParam("memberNm", Prefs.getPaycoMemberNm());
							params.putParam("noCpn", input);
							ApiTask.start(context, params, this);
						}
						else
						{
							AppUtils.createMessageDialog(context, getString(R.string.info_over_max_regist_try)).show();
						}
					}
				}
				break;
			case R.id.ll_from_photo:
				Intent fromPhotoIntent = new Intent(Intent.ACTION_PICK);
				fromPhotoIntent.setType("image/*");
				// Request code 2000 is how onActivityResult recognises the returning image pick.
				startActivityForResult(fromPhotoIntent, 2000);
				break;
			case R.id.ll_from_scan:
				// Scanning starts only from onPermissionGranted; a denial leads to
				// onPermissionDenied instead.
				PermissionRequest.Builder permCheckOper = PermissionRequest.builder(context);
				permCheckOper.permissions = new String[]{Manifest.permission.CAMERA};
				permCheckOper.rationale = null;
				permCheckOper.callback = this;
				permCheckOper.rationaleRequested = true;
				permCheckOper.retryOnDenial = true;
				permCheckOper.request();
				break;
			default:
				super.onClick(view);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent intent)
	{
		// The scanner parser is tried first and returns null for results that are not its scans.
		// This lets the 2000 photo branch and the base class handle everything else.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if(scanningResult != null)
		{
			String barcode = scanningResult.getContents();
			// A cancelled scan gives null contents and leaves the field unchanged.
			if(barcode != null)
			{
				couponNoInput.setText(barcode);
			}
		}
		else if(requestCode == 2000)
		{
			if(resultCode == RESULT_OK)
			{
				Uri imageUri = intent.getData();
				InputStream imageStream = null;
				try
				{
					imageStream = getContentResolver().openInputStream(imageUri);
					Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
					// decodeStream returns null for data that is not a decodable image, which
					// shows the same no-barcode message.
					if(bitmap == null)
					{
						AppUtils.createMessageDialog(context, getString(R.string.info_image_is_not_include_barcode)).show();
						return;
					}
					
					Frame frame = new Frame.Builder().setBitmap(bitmap).build();
					BarcodeDetector detector = new BarcodeDetector.Builder(context)
					.setBarcodeFormats(Barcode.ALL_FORMATS).build();
					// The detector can report not operational while its on-device dependencies are
					// unavailable; that case also shows the no-barcode message.
					if(detector.isOperational())
					{
						SparseArray<Barcode> barcodes = detector.detect(frame);
						if(barcodes.size() > 0)
						{
							// Only the first detected barcode is used when the image holds
							// several.
							String value = barcodes.valueAt(0).displayValue;
							couponNoInput.setText(value);
						}
						else
						{
							AppUtils.createMessageDialog(context, getString(R.string.info_image_is_not_include_barcode)).show();
						}
					}
					else
					{
						AppUtils.createMessageDialog(context, getString(R.string.info_image_is_not_include_barcode)).show();
					}
					detector.release();
				}
				catch(FileNotFoundException e)
				{
					// the picked image could not be opened; ignored
				}
				catch(IllegalArgumentException e)
				{
					// invalid image uri; ignored
				}
				finally
				{
					// Closes the stream on the early return for an undecodable image and after the
					// caught exceptions as well.
					if(imageStream != null)
						try { imageStream.close(); } catch(IOException e) { e.printStackTrace(); }
				}
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if(hasResult) setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	public final void updateRegistTypeView()
	{
		// Clears the previous notice bullets so that switching modes replaces the notice instead
		// of stacking both.
		noticeInfoLayout.removeAllViews();
		if(registType == 1)
		{
			couponSelectView.setImageResource(R.drawable.button_on);
			giftSelectView.setImageResource(R.drawable.button_off);
			AppUtils.showBulletPoints(this, noticeInfoLayout, getString(R.string.info_coupon_regist_notice), R.color.colorTxtRegular);
		}
		else
		{
			couponSelectView.setImageResource(R.drawable.button_off);
			giftSelectView.setImageResource(R.drawable.button_on);
			AppUtils.showBulletPoints(this, noticeInfoLayout, getString(R.string.info_gift_regist_notice), R.color.colorTxtRegular);
		}
	}
	
	@Override
	public void onResult(PayRequestData requestObj)
	{
		super.onResult(requestObj);
		// Only the two registration request types are handled here, and each dismisses the loading
		// dialog opened in onClick.
		if(requestObj.header == ApiType.Gift.REGIST_GIFT_COUPON)
		{
			dismissLoading();
			new ApiResponseParser().parseResponse(requestObj);
			// An empty string means success. posCode "0" maps to "", and any other posCode takes
			// payId as the message to display.
			String payResultCode = "0".equals(requestObj.posCode) ? "" : requestObj.payId;
			if(AppUtils.isEmpty2(payResultCode))
			{
				AdBrixRm.event("register_coupon", new AdBrixRm.AttrModel());
				
				// Reset only on success, so the count tracks consecutive failures on this screen.
				registTryCount = 0;
				AppUtils.createMessageDialogWithListener(context, getString(R.string.info_completed_regist_gift), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						// A result caller gets RESULT_OK. Otherwise the coupon main screen opens
						// at tab 1, sub tab 0, clearing the activities above it.
						if(hasResult)
						{
							setResult(RESULT_OK, new Intent());
							finish();
						}
						else
						{
							Intent intent = new Intent(CouponGiftRegistActivity.this, CouponMainActivity.class);
							intent.putExtra("tabIndex", 1);
							intent.putExtra("subTabIndex", 0);
							startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						}
					}
				}).show();
			}
			else
			{
				registTryCount++;
				// Example: the tenth failure stores the current time, so the next gift tap inside
				// the lock window shows the over-max message in onClick without sending.
				if(registTryCount == 10)
				{
					Prefs.putEncryptedString("pref_last_coupon_regist_lock_time", 
							AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				}
				
				AppUtils.createMessageDialog(context, payResultCode).show();
			}
		}
		else if(requestObj.header == ApiType.Event.REGIST_EVENT_COUPON)
		{
			dismissLoading();
			
			String payResultCode;
			String kind = "";
			JSONObject json = null;
			// The raw body is read from regDate and parsed here as JSON with code, message and
			// result, not through ApiResponseParser.
			String response = requestObj.regDate;
			if(response != null)
			{
				try
				{
					JSONObject body = new JSONObject(response);
					// An outer code of 0 sets posCode "0". Any other code copies code and message
					// into posCode and payId, which become the shown error while json stays null.
					if(body.has("code") && body.getInt("code") == 0)
					{
						requestObj.posCode = "0";
						// the result payload is AES-encrypted
						if(body.has("result"))
						{
							String encrypted = body.getString("result");
							Objects.requireNonNull(Tracker.getInstance());
							Objects.requireNonNull(Tracker.getInstance());
							// The encrypted result is decrypted with the tracker's third AES key
							// and IV, then parsed as an inner object with its own code, message
							// and result. A JSONException from either parse is caught, leaving
							// json null.
							json = new JSONObject(AppHelpersKt.decryptAes(encrypted, Tracker.getInstance().AES256_KEY_3, Tracker.getInstance().AES256_IV_3));
						}
					}
					else
					{
						requestObj.posCode = body.getString("code");
						requestObj.payId = body.getString("message");
					}
				}
				catch(JSONException e)
				{
					e.getLocalizedMessage();
				}
			}
			
			// The inner code decides the outcome. A nonzero or missing code shows the inner
			// message if present, else the system error text.
			if(json != null)
			{
				String serverMessage = context.getString(R.string.info_system_error);
				try
				{
					if(!json.has("code") || json.getInt("code") != 0)
					{
						if(json.has("message"))
							serverMessage = json.getString("message");
					}
					else if(json.has("result"))
					{
						JSONObject result = json.getJSONObject("result");
						kind = "";
						// Example: a result holding couponNo gives kind "coupon" and an empty
						// message, while tradePoint gives kind "point". Code 0 with a result
						// holding neither key, or with no result, keeps the system error text.
						if(result.has("couponNo")) { kind = "coupon"; serverMessage = ""; }
						else if(result.has("tradePoint")) { kind = "point"; serverMessage = ""; }
					}
				}
				catch(JSONException e)
				{
					serverMessage = context.getString(R.string.info_system_error);
					e.getMessage();
				}
				// Only the message element is taken; kind is read separately below.
				payResultCode = new String[]{serverMessage, kind}[0];
			}
			else payResultCode = AppUtils.isEmpty2(requestObj.payId)
					? context.getString(R.string.info_system_error) : requestObj.payId;
			
			// An empty message means success, and kind picks the destination: any success not of
			// kind "coupon" opens the point screen.
			if(AppUtils.isEmpty2(payResultCode))
			{
				if("coupon".equalsIgnoreCase(kind))
				{
					AppUtils.createMessageDialogWithListener(context, getString(R.string.info_completed_regist_event), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(CouponGiftRegistActivity.this, CouponMainActivity.class);
							// Coupon success opens the coupon main screen at tab 0, not the gift
							// tab 1 used above.
							intent.putExtra("tabIndex", 0);
							intent.putExtra("subTabIndex", 0);
							startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						}
					}).show();
				}
				else
				{
					AppUtils.createMessageDialogWithListener(context, getString(R.string.info_completed_regist_point), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(CouponGiftRegistActivity.this, PointMainActivity.class);
							startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						}
					}).show();
				}
			}
			else AppUtils.createMessageDialog(context, payResultCode).show();
		}
	}
	
	@Override
	public void onPermissionDenied(List<String> deniedPermissions)
	{
		// The settings button opens this app's system details page so the camera permission can be
		// granted there; close only dismisses.
		AppUtils.createAlertDialog(context, null, getString(R.string.info_need_camera_permission_for_service),
				getString(R.string.btn_close), null, getString(R.string.btn_setting), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:"+context.getPackageName()));
						startActivity(intent);
					}
				}).show();
	}
	
	@Override
	public void onPermissionGranted(boolean granted)
	{
		// Launches BarcodeScanActivity for all code formats on camera 0, with no beep, unlocked
		// orientation and no saved barcode image. The scan comes back through onActivityResult.
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
		integrator.setPrompt("SCAN");
		integrator.setCameraId(0);
		integrator.setCaptureActivity(BarcodeScanActivity.class);
		integrator.setBeepEnabled(false);
		integrator.setOrientationLocked(false);
		integrator.setBarcodeImageEnabled(false);
		integrator.initiateScan();
	}
}
