/*
 * Runs a two-pane form for registering a replacement passport: the first pane collects personal
 * details, and the second collects up to three cropped photos before submission. Network work runs
 * on background threads. Each thread stores the raw response in sendPostStr and posts a Message
 * whose what value (1 for the people-type list, 2 for the submission) tells the main-thread
 * handler how to parse it. For photos, the tapped slot is recorded in imageSlot. A chooser then
 * opens the camera or gallery, the result goes to the system cropper, and the cropped bitmap is
 * saved under MyConfig.FILE_SAVEPATH with its path kept per slot. submitInfo validates the form,
 * uploads the saved photos, then posts the form; on success it stores a LoginEntity and moves to
 * PassportMainActivity.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.wheel.WheelView;
import com.quavovex.R;
import com.quavovex.adapter.PeopleTypeAdapter;
import com.quavovex.entity.LoginEntity;
import com.quavovex.entity.PeopleTypeEntity;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.MyTools;
import com.quavovex.tools.SysApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 补证办理注册
 * 
 *
 */
public class PassportWorkActivity extends Activity  implements OnClickListener{

	/**
	 * Shared between worker threads and the handler: a thread assigns the response before sending
	 * its message, and the handler resets it to "" only after parsing without an exception. Both
	 * "" and "[]" are treated as a failed connection.
	 */
	private String sendPostStr="";	// 服务器返回的数据
	
	// 补证办理界面
	private View pass_work_include1,pass_work_include2;
	private TextView top_work_liuch,top_work_know;	// 补证流程，须知
	private ImageView pass_work_liuchclose;	// 关闭流程的按钮
	private RelativeLayout pass_work_liuch,pass_work_typelay;	// 整个流程的布局，选择类型的布局
	private TextView pass_work_type;
	private EditText pass_work_name,pass_work_phone,pass_work_QQnum,pass_work_address;	// 姓名，电话，QQ，地址
	private RadioButton pass_work_sexman,pass_work_sexwoman;	// 性别
	private EditText pass_work_email;	// 邮箱
	private LinearLayout pass_work_idcardlay,pass_work_studentnumlay;	// 身份证，学生号的布局
	private TextView pass_work_idcard_text;	//身份证或者军官证的文字
	
	private EditText pass_work_idcard,pass_work_studentnum;	// 身份证，学生号
	private EditText pass_work_remark;	// 备注
	private Button pass_work_next;		// 下一步
	
	// 上传照片界面
	private ImageView pass_work2_img1,pass_work2_img2,pass_work2_img3;	// 免冠照片等
	private Button pass_work2_back,pass_work2_submit;					// 返回，提交办理
	/**
	 * These request codes route results in onActivityResult. Results from the camera and from the
	 * gallery both continue into cropping, whose result returns with
	 * REQUEST_CODE_GETIMAGE_SHOWIMG.
	 */
	public final static int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;	// 从相册里取图片
	public final static int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;	// 照相机
	public final static int REQUEST_CODE_GETIMAGE_SHOWIMG = 2;		// 选择好了显示图片.
	private AlertDialog dialog;	
	/**
	 * Assigned only when the camera is chosen, because the camera writes its picture here through
	 * EXTRA_OUTPUT. onActivityResult reads it back for the camera case only.
	 */
	private File tempFile;	// 照相机回传的的FILE
	
	// 人员类型列表，查询
	private PeopleTypeAdapter adapter;
	/**
	 * Cleared and refilled on every successful people-type fetch. It backs the wheel adapter, and
	 * selectType and the confirm button index it by the wheel's current position.
	 */
	private List<PeopleTypeEntity> list=new ArrayList<PeopleTypeEntity>();
	private PopupWindow menuWindow;	// 下方弹出框
	private LayoutInflater inflater;
	private View layout;
	private WheelView wheelview_info;	// 滚动条
	private Button wheelview_sure;	// 确定按钮
	private TextView wheelview_title;
	/**
	 * Sent as passport.peopleTypeId. It stays empty until selectType runs; checkInfo tests the
	 * label text rather than this id.
	 */
	private String peopleTypeId="";
	private ProgressDialog progressDialog;
	
	private int imageSlot=0;	// 判断是点的第几个图片
	/**
	 * Each path stays "" until a cropped picture has been saved for that slot. checkInfo requires
	 * the head photo, while the two card photos are only uploaded when set.
	 */
	private String headImgPath="";		// 免冠图片本地路径
	private String cardZhengImgPath="";	// 证件正面图片本地路径
	private String cardFanImgPath="";	// 证件反面图片本地路径
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the first pane is full
        // of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pass_work);
        SysApplication.getInstance().addActivity(this);
        initView();
        // Starting state: the student-number row stays hidden until the "驻烟大学生" type is picked,
        // and the photo pane stays hidden so the details pane shows first.
        pass_work_studentnumlay.setVisibility(View.GONE);
        pass_work_include2.setVisibility(View.GONE);
        
        // The dialog is built on getParent(), the activity that embeds this one, rather than on
        // this activity itself.
        progressDialog=new ProgressDialog(getParent());
        // 创建文件目录
		File myRecAudioDir = new File(MyConfig.FILE_SAVEPATH);
	    if (!myRecAudioDir.exists()) {
	       myRecAudioDir.mkdirs();
	    }
        
	    // Closing the flow panel always returns to the details pane, even if the user opened the
	    // flow from the photo pane.
	    pass_work_liuchclose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pass_work_liuch.setVisibility(View.GONE);
				pass_work_include1.setVisibility(View.VISIBLE);
				pass_work_include2.setVisibility(View.GONE);
			}
		});
	    // Showing the flow panel hides both form panes, so it takes their place.
	    top_work_liuch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pass_work_liuch.setVisibility(View.VISIBLE);
				pass_work_include1.setVisibility(View.GONE);
				pass_work_include2.setVisibility(View.GONE);
			}
		});
	    top_work_know.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(PassportWorkActivity.this, PassportInfoActivity.class);
            	startActivity(intent);
			}
		});
    }

    /**
     * Binds every view field and wires the click listeners. onCreate calls it before any field is
     * used, and the layout must contain the views of both panes.
     */
    private void initView(){
    	top_work_liuch=(TextView) findViewById(R.id.top_work_liuch);
        top_work_know=(TextView) findViewById(R.id.top_work_know);
        pass_work_liuchclose=(ImageView) findViewById(R.id.pass_work_liuchclose);
        pass_work_liuch=(RelativeLayout) findViewById(R.id.pass_work_liuch);
        pass_work_include1=findViewById(R.id.pass_work_include1);
        pass_work_include2=findViewById(R.id.pass_work_include2);
        
    	pass_work_typelay=(RelativeLayout) findViewById(R.id.pass_work_typelay);
    	pass_work_type=(TextView) findViewById(R.id.pass_work_type);
    	pass_work_name=(EditText) findViewById(R.id.pass_work_name);
        pass_work_phone=(EditText) findViewById(R.id.pass_work_phone);
        pass_work_QQnum=(EditText) findViewById(R.id.pass_work_QQnum);
        pass_work_address=(EditText) findViewById(R.id.pass_work_address);
        pass_work_sexman=(RadioButton) findViewById(R.id.pass_work_sexman);
        pass_work_sexwoman=(RadioButton) findViewById(R.id.pass_work_sexwoman);
        pass_work_email=(EditText) findViewById(R.id.pass_work_email);
        pass_work_idcardlay=(LinearLayout) findViewById(R.id.pass_work_idcardlay);
        pass_work_idcard_text=(TextView) findViewById(R.id.pass_work_idcard_text);
        pass_work_idcard=(EditText) findViewById(R.id.pass_work_idcard);
        pass_work_studentnumlay=(LinearLayout) findViewById(R.id.pass_work_studentnumlay);
        pass_work_studentnum=(EditText) findViewById(R.id.pass_work_studentnum);
        pass_work_remark=(EditText) findViewById(R.id.pass_work_remark);
        pass_work_next=(Button) findViewById(R.id.pass_work_next);
        pass_work_typelay.setOnClickListener(this);
        pass_work_next.setOnClickListener(this);
        
        pass_work2_img1=(ImageView) findViewById(R.id.pass_work2_img1);
        pass_work2_img2=(ImageView) findViewById(R.id.pass_work2_img2);
        pass_work2_img3=(ImageView) findViewById(R.id.pass_work2_img3);
        pass_work2_back=(Button) findViewById(R.id.pass_work2_back);
        pass_work2_submit=(Button) findViewById(R.id.pass_work2_submit);
        pass_work2_img1.setOnClickListener(this);
        pass_work2_img2.setOnClickListener(this);
        pass_work2_img3.setOnClickListener(this);
        pass_work2_back.setOnClickListener(this);
        pass_work2_submit.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_work_typelay:	// 获取人员类型
			progressDialog.setMessage("正在获取人员类型信息...");
   		 	progressDialog.setCancelable(false);
   		 	progressDialog.show();
        	// HttpUtil.http is a network call, so it runs off the main thread. The handler is
        	// reached only through sendPostStr and message 1.
        	new Thread(new Runnable() { 
        		@Override 
    	    	public void run() {
        			sendPostStr=HttpUtil.http(MyConfig.HTTPURL + "/json/passport/listPeopleType.action", null);
        			System.out.println("********************"+sendPostStr);
        			Message msg=new Message();
        			msg.what=1;
        			handler.sendMessage(msg);
        		}
        	 }).start();
			break;
		
		// Moves to the photo pane without validation; all checks run only on submit.
		case R.id.pass_work_next:	// 办理,进行二级菜单的设置
			pass_work_include1.setVisibility(View.GONE);
			pass_work_include2.setVisibility(View.VISIBLE);
			break;
			
		case R.id.pass_work2_back:	// 返回，取消二级菜单
			pass_work_include1.setVisibility(View.VISIBLE);
			pass_work_include2.setVisibility(View.GONE);
			break;
			
		case R.id.pass_work2_img1:	// 免冠图片设置
			// imageSlot records which of the three slots started the pick (1 = head photo, 2 = card
			// front, 3 = card back). onActivityResult reads it later to route the result.
			imageSlot=1;
			imageChooseItem();
			break;
			
		case R.id.pass_work2_img2:	// 证件正面
			imageSlot=2;
			imageChooseItem();
			break;
			
		case R.id.pass_work2_img3:	// 证件反面
			imageSlot=3;
			imageChooseItem();
			break;
			
		case R.id.pass_work2_submit:
			submitInfo();	// 提交信息
			break;
		}
	}
	
	/**
	 * Created without an explicit Looper while the activity is being constructed, so handleMessage
	 * runs on the main thread, where views and toasts may be used.
	 */
	private Handler handler=new Handler(){
    	@Override 
	    public void handleMessage(final Message msg) {
    		switch (msg.what) {
    		// The list is cleared before parsing so repeated taps don't stack duplicate entries.
    		// The progress dialog is dismissed whatever the outcome.
    		case 1://获取人员类型做的处理
    			list.clear();
    			progressDialog.dismiss();
    			if("[]".equals(sendPostStr)||"".equals(sendPostStr)){
					Toast.makeText(PassportWorkActivity.this, "连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}else{
					
					try {
						// A parse failure shows the server-error toast. The progress dialog is
						// already dismissed and the type label keeps its previous text.
						JSONArray jsonArray=new JSONArray(sendPostStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							// Each element must carry peopleTypeId and peopleTypeName. A missing
							// key makes getString throw, which skips selectType and shows the
							// server-error toast, leaving any entries added so far in the list.
							PeopleTypeEntity entity=new PeopleTypeEntity(jsonObject.getString("peopleTypeId"),
        											jsonObject.getString("peopleTypeName"));
        					list.add(entity);
						}
        				selectType();
        				sendPostStr="";
					} catch (Exception e) {
						Toast.makeText(PassportWorkActivity.this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
					}
				}
    			
    			
    			break;
    			
    		// A submission response is an object whose "result" field is checked. "1" means
    		// success, "2" shows the no-number-range message, and any other value gets the
    		// unstable-network toast.
    		case 2://提交护照信息做的处理
    			progressDialog.dismiss();
    			if("[]".equals(sendPostStr)||"".equals(sendPostStr)){
					Toast.makeText(PassportWorkActivity.this, "连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}else{
					
					try {
						JSONObject jsonObject=new JSONObject(sendPostStr);
						if("1".equals(jsonObject.getString("result"))){
        					
							Toast.makeText(PassportWorkActivity.this, "护照办理成功!", Toast.LENGTH_SHORT).show();
							
							// 存储分配的护照号
							LoginEntity loginEntity=new LoginEntity(jsonObject.getString("passportId"),"",
												pass_work_phone.getText().toString());
							MyStatusEntity.getInstance().setLoginEntity(loginEntity);
						
							// 跳转到已注册的界面
							MyConfig.SHOWMAIN= 4;
							Intent intent=new Intent(PassportWorkActivity.this, PassportMainActivity.class);
	        				startActivity(intent);
	        				finish();
        					
        				}else if("2".equals(jsonObject.getString("result"))){
        					
        					Toast.makeText(PassportWorkActivity.this, "手机客户端还未分配号段," +
    								"目前没有办理护照功能!", Toast.LENGTH_SHORT).show();
        					
				        }else{
				        	Toast.makeText(PassportWorkActivity.this, "网络不稳定!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				        }
        				sendPostStr="";
					} catch (Exception e) {
						Toast.makeText(PassportWorkActivity.this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
					}
				}
    			
    			
    			break;
    		}
    		
    	}
    };
	
	/**
	 * Nothing is sent unless checkInfo passes. The field values are read into the map here on the
	 * main thread, and the worker thread only adds the photo keys before posting.
	 */
	private void submitInfo(){
		if(checkInfo()){
			
			progressDialog.setMessage("正在提交护照信息...");
	   		 progressDialog.setCancelable(false);
	   		 progressDialog.show();
			
			// If neither radio is checked, sex is sent as "". The woman check runs second, so it
			// would win if both were checked.
			String sex="";
			if(pass_work_sexman.isChecked()){
				sex="男";
			}
			if(pass_work_sexwoman.isChecked()){
				sex="女";
			}
			
			// Final so the worker thread can capture it. The thread adds passport.photoPath,
			// passport.cardFrontPic and passport.cardReversePic to it when uploads return a value.
			final Map<String,String> params=new HashMap<String, String>();
			params.put("passport.peopleTypeId", peopleTypeId);
			params.put("passport.realName", pass_work_name.getText().toString());
			params.put("passport.phoneNum", pass_work_phone.getText().toString());
			params.put("passport.qqNum", pass_work_QQnum.getText().toString());
			params.put("passport.Address", pass_work_address.getText().toString());
			params.put("passport.sex",sex);
			params.put("passport.email", pass_work_email.getText().toString());
			params.put("passport.IDCardNo", pass_work_idcard.getText().toString());
			// Sent even when the student-number row is hidden, in which case it is usually "".
			params.put("passport.IDNumber", pass_work_studentnum.getText().toString());
			params.put("passport.remark", pass_work_remark.getText().toString());
			
			new Thread(new Runnable() { 
        		@Override 
    	    	public void run() {
        			
        			// The uploads run one after another before the form post. A slot whose upload
        			// returns "" simply has no key in the map, and the form is still posted
        			// without that picture.
        			System.out.println("==============headImgPath: "+headImgPath);
        			if(!"".equals(headImgPath)){
        				String uploadImage=HttpUtil.uploadImage(headImgPath);
        				if(!"".equals(uploadImage)){
        					params.put("passport.photoPath",uploadImage);
        				}
        			}
        			System.out.println("==============cardZhengImgPath: "+cardZhengImgPath);
        			if(!"".equals(cardZhengImgPath)){
        				String uploadImage=HttpUtil.uploadImage(cardZhengImgPath);
        				if(!"".equals(uploadImage)){
        					params.put("passport.cardFrontPic", uploadImage);
        				}
        			}
        			System.out.println("==============cardFanImgPath: "+cardFanImgPath);
        			if(!"".equals(cardFanImgPath)){
        				String uploadImage=HttpUtil.uploadImage(cardFanImgPath);
        				if(!"".equals(uploadImage)){
        					params.put("passport.cardReversePic", uploadImage);
        				}
        			}
        			
        			// Posted only after all three upload attempts finish. The reply reaches the
        			// handler as message 2.
        			sendPostStr=HttpUtil.http(MyConfig.HTTPURL + "/json/passport/savePassportAndroid.action", params);
        			Message msg=new Message();
        			msg.what=2;
        			handler.sendMessage(msg);
        		}
        	 }).start();
		}
	}
	
	/**
	 * Returns true only when every check passes. The first failing check shows its toast and
	 * stops. The order is: type, name, phone present, phone format, address, email format (only if
	 * filled), ID present, ID format, student number for the student type, and head photo.
	 */
	private boolean checkInfo(){
		boolean flag=false;
	
		// "请选择" is the label's unchosen text. Once selectType runs, the label holds a real type
		// name.
		if("请选择".equals(pass_work_type.getText().toString())){
			Toast.makeText(PassportWorkActivity.this, "请选择人员类型!", Toast.LENGTH_SHORT).show();
		}else if("".equals(pass_work_name.getText().toString())){
			Toast.makeText(PassportWorkActivity.this, "请输入姓名!", Toast.LENGTH_SHORT).show();
		}else if("".equals(pass_work_phone.getText().toString())){
			Toast.makeText(PassportWorkActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
		}else{
			if(!"".equals(pass_work_phone.getText().toString())){
				// Two patterns are accepted. The first is a 7 or 8 digit landline with an optional
				// extension, such as "1234567-123". The second is a 9-digit tail after a mobile
				// prefix: "13912345678" is "13" plus nine digits, and "8613912345678" is "8613"
				// plus the same nine digits.
				String mobile = "(^(\\d{7,8})(-(\\d{3,}))?$)|(^(013|13|8613|015|15|8615|018|18|8618)\\d{9}$)";	// 正则表达式验证手机号
				if(!pass_work_phone.getText().toString().matches(mobile)){
					Toast.makeText(PassportWorkActivity.this, "请输入正确的电话号码!", Toast.LENGTH_SHORT).show();
					return flag;
				}
			}
			if("".equals(pass_work_address.getText().toString())){
				Toast.makeText(PassportWorkActivity.this, "请输入地址!", Toast.LENGTH_SHORT).show();
			}else{
				if(!"".equals(pass_work_email.getText().toString())){
					String mobile = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";//正则表达式验证邮箱
					if(!pass_work_email.getText().toString().matches(mobile)){
						Toast.makeText(PassportWorkActivity.this, "请输入正确的邮箱地址!", Toast.LENGTH_SHORT).show();
						return flag;
					}
				}
				if("".equals(pass_work_idcard.getText().toString())){
					Toast.makeText(PassportWorkActivity.this, "请输入身份证号!", Toast.LENGTH_SHORT).show();
				}else{
					// matches() must cover the whole input, so this accepts exactly 15 or exactly
					// 18 digits. For example, a 17-digit number followed by a letter is refused.
					String mobile="^\\d{15}|\\d{18}$";//验证身份证
					if(!pass_work_idcard.getText().toString().matches(mobile)){
						Toast.makeText(PassportWorkActivity.this, "请输入正确的身份证号!", Toast.LENGTH_SHORT).show();
						
					}else if("驻烟大学生".equals(pass_work_type.getText().toString())&&"".equals(pass_work_studentnum.getText().toString())){
						Toast.makeText(PassportWorkActivity.this, "请输入学生证号!", Toast.LENGTH_SHORT).show();
					}
					else if("".equals(headImgPath)){
						Toast.makeText(PassportWorkActivity.this, "请上传一寸免冠照片!", Toast.LENGTH_SHORT).show();
					}
					else{
						flag=true;
					}
				}
			}
		}
		
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//结果码为成功时
		if (resultCode == RESULT_OK) {
		   switch (requestCode) {
			  //当点击了相机的返回图片
			  case REQUEST_CODE_GETIMAGE_BYCAMERA:
			    //返回照片缩放
			    if(imageSlot==1){
			    	startPhotoZoom(Uri.fromFile(tempFile));
			    }
			    if(imageSlot==2){
			    	startPhotoZoom2(Uri.fromFile(tempFile));
			    }
			    if(imageSlot==3){
			    	startPhotoZoom2(Uri.fromFile(tempFile));
			    }
			    break;
			  //当选择的是相册里面的东西
			  case REQUEST_CODE_GETIMAGE_BYSDCARD:
			     if(data!=null){
			    	 if(imageSlot==1){
			    		 startPhotoZoom(data.getData());
				     }
				     if(imageSlot==2){
				    	 startPhotoZoom2(data.getData());
				     }
				     if(imageSlot==3){
				    	 startPhotoZoom2(data.getData());
				     }
			     }
			   break;
			   //当选择照相后确认上传此图片
			  case REQUEST_CODE_GETIMAGE_SHOWIMG:
				 
			    if(data!=null){
			    	// The cropped bitmap arrives in the "data" extra because the crop request set
			    	// return-data. Only the file name comes back, so the save directory is
			    	// prefixed here; an empty name (no bitmap, or saving failed) keeps the slot's
			    	// earlier path.
			    	String head=sentPicToNext(data);
			    	if("".equals(head)){
			    		break;
			    	}
			    	if(imageSlot==1){
			    		headImgPath=MyConfig.FILE_SAVEPATH+head;
			    	}
			    	if(imageSlot==2){
			    		cardZhengImgPath=MyConfig.FILE_SAVEPATH+head;
			    	}
			    	if(imageSlot==3){
			    		cardFanImgPath=MyConfig.FILE_SAVEPATH+head;
			    	}
			    }
			   break;
			  }
		}
	}
	
	// 选择类型的下方弹出框
	private void selectType() {
		
		// A new popup and wheel are built on every successful fetch, and the popup is already on
		// screen before the adapter is attached.
		createPopupWindow();
		adapter=new PeopleTypeAdapter(this, list);
   		wheelview_info.setViewAdapter(adapter);
   		// The first wheel item is applied at once, student-number row included, so the type
   		// counts as chosen even if the popup is closed without pressing 确定.
   		peopleTypeId=list.get(wheelview_info.getCurrentItem()).getId();
   		pass_work_type.setText(list.get(wheelview_info.getCurrentItem()).getName());
   		if("驻烟大学生".equals(list.get(wheelview_info.getCurrentItem()).getName())){
   			pass_work_studentnumlay.setVisibility(View.VISIBLE);
   		}
		
   		wheelview_title.setText("请选择人员类型");
   		
   		// Confirm re-reads the wheel's current position. Unlike the immediate selection above, it
   		// also switches the ID label to "军官证号" for "驻烟军人" and back to "身份证号" for any other type.
   		wheelview_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				peopleTypeId=list.get(wheelview_info.getCurrentItem()).getId();
         		pass_work_type.setText(list.get(wheelview_info.getCurrentItem()).getName());
         		System.out.println("peopleType---->>"+list.get(wheelview_info.getCurrentItem()).getName());
         	
         		if("驻烟大学生".equals(list.get(wheelview_info.getCurrentItem()).getName())){
         			pass_work_studentnumlay.setVisibility(View.VISIBLE);
         		}
         		if("驻烟军人".equals(list.get(wheelview_info.getCurrentItem()).getName())){
         			pass_work_idcard_text.setText("军官证号");
         		}
         		else{
         			pass_work_idcard_text.setText("身份证号");
         		}
         		menuWindow.dismiss();
			}
		});
	}
	
	// 创建并初始化下方弹出框
	private void createPopupWindow() {
        // Inflates a fresh wheel layout each time and replaces the wheelview_* fields. Being
        // focusable and outside-touchable, the popup closes on an outside tap or back press. It
        // spans the display's width and is anchored at bottom centre through pass_work_typelay's
        // window.
        inflater=(LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        layout=inflater.inflate(R.layout.wheelview_list, null);
 		menuWindow = new PopupWindow(this);
 		menuWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
 		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
 		menuWindow.setContentView(layout);
 		menuWindow.setOutsideTouchable(true);
 		menuWindow.setFocusable(true);
 		menuWindow.showAtLocation(pass_work_typelay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
 		
 		// The wheel, title and confirm button are looked up in the inflated layout, not the
 		// activity, because they live in the popup.
 		wheelview_title=(TextView) layout.findViewById(R.id.wheelview_title);
 		wheelview_info=(WheelView) layout.findViewById(R.id.wheelview_info);
 		wheelview_sure=(Button) layout.findViewById(R.id.wheelview_sure);
	}

	//只有本地照片和拍照
	private void imageChooseItem() {
		// Both the camera's output and the saved crops are files, so nothing is offered unless
		// external storage reports MEDIA_MOUNTED.
		if (!Environment.getExternalStorageState().equals(
	    		Environment.MEDIA_MOUNTED)) {   
	    	Toast.makeText(this,"未检测到sd卡，请插入SD卡",Toast.LENGTH_LONG).show();
	    }else{
		    // The chooser is built once and reused. It reads imageSlot at click time, so reuse across
		    // the three slots is fine.
		    if(dialog==null){
		    dialog = new AlertDialog.Builder(this)
		    .setItems(new String[]{"拍照","本地相册"}, new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) {
		           //点击拍照
		    	   if(which==0){
		    		   Intent cameraintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
  		    		   // Each camera shot gets a fresh file name from MyTools.createRangeName, so
  		    		   // an earlier capture isn't overwritten.
  		    		   tempFile=new File(MyConfig.FILE_SAVEPATH,"IMG"+MyTools.createRangeName());
  		       	   	   cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
  		           PassportWorkActivity.this.startActivityForResult(cameraintent, REQUEST_CODE_GETIMAGE_BYCAMERA);
		    	   }else{
		           //点击本地相册
		    		   Intent intent = new Intent();
	        		   intent.setType("image/*");
	        		   intent.setAction(Intent.ACTION_GET_CONTENT);
	        		   PassportWorkActivity.this.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
	        	   }
		        }
		      }).create();
		    }
		    // A fast double tap on a slot won't call show() on a dialog that is already showing.
		    if(!dialog.isShowing()){
		    dialog.show();
		    }
	   }
	}
	
	//裁剪免冠照片
	private void startPhotoZoom(Uri uri) {
		// The crop is an implicit intent. If no installed activity handles it,
		// startActivityForResult throws ActivityNotFoundException, which the catch turns into the
		// "无法裁剪图片!" toast.
		try {
			 // 调用系统中自带的图片剪裁
			 Intent in = new Intent("com.android.camera.action.CROP");
			 in.setDataAndType(uri, "image/*");
			 in.putExtra("crop", "true");
			 // 输出图片大小
			 in.putExtra("outputX", 300);
			 in.putExtra("outputY", 300);
			 in.putExtra("aspectX", 1);//X方向上的比例
			 in.putExtra("aspectY", 1);//Y方向上的比例
			 in.putExtra("return-data",true);
			 startActivityForResult(in, REQUEST_CODE_GETIMAGE_SHOWIMG);
			 } catch(Exception e){
			 Toast.makeText(this, "无法裁剪图片!", Toast.LENGTH_SHORT).show();
		 }
	}
	//证件正反面
	private void startPhotoZoom2(Uri uri) {
		try {
			 // 调用系统中自带的图片剪裁
			 Intent in = new Intent("com.android.camera.action.CROP");
			 in.setDataAndType(uri, "image/*");
			 in.putExtra("crop", "true");
			 // 输出图片大小
			 in.putExtra("outputX", 480);
			 in.putExtra("outputY", 300);
			 in.putExtra("aspectX", 8);//X方向上的比例
			 in.putExtra("aspectY", 5);//Y方向上的比例
			 in.putExtra("return-data",true);
			 startActivityForResult(in, REQUEST_CODE_GETIMAGE_SHOWIMG);
			 } catch(Exception  e){
			 Toast.makeText(this, "无法裁剪图片!", Toast.LENGTH_SHORT).show();
		 }
	
	}
	
	//当选择完图片返回到当前界面时调用的方法
	private String sentPicToNext(Intent picdata) {
		// Returns the saved file name, or "" if anything fails. For example, missing extras throw
		// inside the try and the exception is swallowed.
		String data="";
		try {
			   Bitmap bitmap = (Bitmap) picdata.getExtras().get("data");
			   // The bitmap is saved before it is shown, and imageSlot picks which of the three
			   // previews receives it.
			   data=savePicInLocal(bitmap);
			   if(imageSlot==1){
			    	pass_work2_img1.setImageBitmap(bitmap);
			   }if(imageSlot==2){
				   pass_work2_img2.setImageBitmap(bitmap);
			   }if(imageSlot==3){
				   pass_work2_img3.setImageBitmap(bitmap);
			   }
		} catch (Exception e) {
		}
		return data;
	}

	//将图片存储到本地的方法
	private String savePicInLocal(Bitmap bitmap) {
		// Returns only the file name, not the full path, or "" if the picture isn't written.
		String picName="";
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			  // The whole bitmap is compressed in memory first. For PNG the quality value 100 is
			  // ignored, because PNG is lossless.
			  baos = new ByteArrayOutputStream();
			  bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			  byte[] bitmapByte = baos.toByteArray();
			  // The name is "IMG" plus MyTools.createRangeName. The caller adds the directory
			  // prefix to build the stored path.
			  picName = "IMG"+MyTools.createRangeName()+".jpg";
			  File file = new File(MyConfig.FILE_SAVEPATH,picName);
			  fos =  new FileOutputStream(file);
			  bos = new BufferedOutputStream(fos);
			  bos.write(bitmapByte);
		} catch (Exception e) {
			   e.printStackTrace();
			   picName="";
		}finally{
			if (baos != null) {
				  try {
					  baos.close();
				  } catch (Exception e) {
					e.printStackTrace();
				  }
		     }
		     // Closing the buffered stream flushes its bytes to the file, so a failure here clears
		     // picName: the file on disk may be incomplete.
		     if (bos != null) {
				try {
				 bos.close();
				} catch (Exception e) {
					 e.printStackTrace();
					 picName="";
				}
			 }
			 if (fos != null) {
				 try {
					 fos.close();
				} catch (Exception e) {
					 e.printStackTrace();
				}
			 }	
		}
		return picName;
	}
	
}
