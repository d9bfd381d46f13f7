/*
 * Queries remote traffic-service web sites for a vehicle's violation records and a driver's
 * licence status, then scrapes the returned HTML or JSON into shared model objects. A caller fills
 * a vehicle or driver with plate data, engine number, captcha text and session cookie, then calls
 * an entry method such as checkcode, getvehiclebase or getdriverinfo. Those methods post the form,
 * follow to the result page, parse it, and download the images it references into the bitmaps
 * list. Several methods report failures by setting the model's state to 8 with an info message
 * instead of throwing. The instance keeps the last vehicle and driver passed in, and its bitmap
 * list only grows, so one instance collects images across queries.
 */
package com.landerex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class http {
	/**
	 * Filled by detaildo and read back through getwfdetail; it stays null until detaildo has run.
	 */
	private wfinfo wfdetail;
	private int queryIndex=0;
	private int querycount=0;
	/**
	 * The vehicle last given to getvehiclebase or checkcode; readvehiclebase, wfdo and
	 * getsslcode's error path write into it, so they act on the default instance unless one of
	 * those entry calls came first.
	 */
	private vehicle vehicle=new vehicle();
	/**
	 * Replaced by getdriverinfo; driverinforead writes the parsed licence fields into whichever
	 * driver is held here.
	 */
	private driver driver1=new driver();
	public String updateDataTime="";
	/**
	 * Images are appended in download order by readvehiclebase and wfdo; an entry is null when its
	 * download or decode failed, and nothing here removes entries.
	 */
	List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	List<wfinfo> wdwfs=new ArrayList<wfinfo>();
	List<wfinfo> bswfs=new ArrayList<wfinfo>();
	List<NameValuePair> nvpsref=new ArrayList<NameValuePair>();

	/**
	 * Sends the string as a UTF-8 body and returns the reply with its line breaks dropped, because
	 * readLine strips them and the lines are appended directly; any exception yields "", so an
	 * empty reply and a failure look the same.
	 */
	public String post(String strUrl,String str)
	{
		StringBuilder sb=new StringBuilder();
		try{
			HttpPost httppost=new HttpPost(strUrl);
			httppost.setEntity(new org.apache.http.entity.StringEntity(str,"UTF-8"));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams myHttpParams = httpclient.getParams();
			// Both the connect wait and the read wait are capped at 20000 ms, i.e. 20 seconds.
			HttpConnectionParams.setConnectionTimeout(myHttpParams, 20000);
			HttpConnectionParams.setSoTimeout(myHttpParams, 20000);
			HttpResponse response=httpclient.execute(httppost);
			HttpEntity httpentity=response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
	/**
	 * Posts the vehicle lookup form with the caller's data and hands the whole reply to
	 * readvehiclebase.
	 */
	public void getvehiclebase(vehicle veh)
	{
		vehicle=veh;

    	String strUrl = "http://search.pazx888.com/CarInf.aspx";  
    	
    	BasicNameValuePair p0=new BasicNameValuePair("__EVENTARGUMENT","");
    	BasicNameValuePair p1=new BasicNameValuePair("__EVENTTARGET","");
    	BasicNameValuePair p2=new BasicNameValuePair("__VIEWSTATE","/wEPDwUJLTY3MzY4MzE2ZGSHcMsqFjOih/nZPD9CFDOIHTDyeQ==");
    	BasicNameValuePair p3=new BasicNameValuePair("ddlCartype",veh.hpzl);
    	// veh.sf must hold at least three characters: the first two go to the province field and
    	// the third is put in front of hphm; for example sf "XYZ" with hphm "12345" sends "XY" and
    	// "Z12345". These lines run outside the try, so a shorter sf throws straight to the
    	// caller.
    	BasicNameValuePair p4=new BasicNameValuePair("ddlProvince",veh.sf.substring(0, 2));//车牌省份
    	BasicNameValuePair p5=new BasicNameValuePair("txtCarnum",veh.sf.substring(2, 3)+veh.hphm);//车牌号
    	BasicNameValuePair p6=new BasicNameValuePair("txtCarengionnum",veh.engine);//发动机号
    	BasicNameValuePair p7=new BasicNameValuePair("txtValicode",veh.yzm);
    	BasicNameValuePair p8=new BasicNameValuePair("btnEnter","");
    	// The hidden postback fields are sent with fixed values instead of being read from a
    	// freshly loaded form page.
    	BasicNameValuePair p9=new BasicNameValuePair("__EVENTVALIDATION","/wEWGgLQnKS/BALuzbe7BgLuzbO7BgLuzY+7BgLuzYu7BgLuzYe7BgLuzYO7BgLuzZ+7BgLuzdu4BgLuzde4BgLxzbu7BgLxzbe7BgLxzbO7BgLxzY+7BgLxzYu7BgLxzYe7BgLxzYO7BgLxzZ+7BgLxzdu4BgLxzde4BgLwzbu7BgLau67xBwK+pI2CDgKpgJe4BwKw9oCtBgKXt8D4AT62rBIQAJnat1xQUllogyVnoQ+X");
    	
    	List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
    	nvps.add(p0);  
    	nvps.add(p1);  
    	nvps.add(p2);  
    	nvps.add(p3);  
    	nvps.add(p4);  
    	nvps.add(p5);  
    	nvps.add(p6);  
    	nvps.add(p7);  
    	nvps.add(p8);  
    	nvps.add(p9);  

    	
    	StringBuilder sb=new StringBuilder();
try{
	UrlEncodedFormEntity requesthttpentity = new UrlEncodedFormEntity(nvps,"UTF-8");
    HttpPost httppost=new HttpPost(strUrl);
    httppost.setEntity(requesthttpentity);
    httppost.setHeader("Referer","http://search.pazx888.com");
    // The caller's cookie is sent so the post joins the existing session in which the captcha text
    // in yzm was shown.
    httppost.setHeader("Cookie",vehicle.cookie);
  // Execute the request  
    HttpResponse response;
	response = new DefaultHttpClient().execute(httppost);
  // Get the response entity  
	  HttpEntity httpentity=response.getEntity();
	  InputStream inputstream = httpentity.getContent();
	  
	  BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputstream,"utf-8"));
	  String line;
	  while ((line = reader.readLine()) != null) {
			new system().p(line);
			sb.append(line);
		}
	  reader.close();
	  inputstream.close();
	  // Parsing happens only after the whole reply has been read; an exception at any earlier step
	  // leaves bitmaps untouched and sets state 8 instead.
	  readvehiclebase(sb.toString());
	}catch(Exception e)
	{
		e.printStackTrace();
		vehicle.state=8;
		vehicle.info="连接服务器出现错误，请稍候再试。。。";
	}

	}

	/**
	 * Expects exactly two fieldset blocks: the first yields the vehicle type text, and the second
	 * must hold exactly two img tags, whose sources are fetched relative to the site root and
	 * appended in page order. Any other count leaves the images unfetched.
	 */
	private void readvehiclebase(String string) {
		List<String> tables=new str().getArrayStr(string, "<fieldset>", "</fieldset>");
		if(tables.size()==2)
		{
			String cllx=new str().getStr(tables.get(0), "车辆类型:<font color='Maroon'>", "</font>");
			vehicle.车辆类型=cllx;
			List<String> imgs=new str().getArrayStr(tables.get(1), "<img src='", "' />");
			if(imgs.size()==2)
			{
				// Referer and imageUrl are set on the shared vehicle before each fetch because
				// loadRemoteImage reads its request settings from the object passed to it.
				vehicle.Referer="http://search.pazx888.com/";
				vehicle.imageUrl = "http://search.pazx888.com/"+imgs.get(0);
				Bitmap bt=loadRemoteImage(vehicle);
				bitmaps.add(bt);
				vehicle.Referer="http://search.pazx888.com/";
				vehicle.imageUrl = "http://search.pazx888.com/"+imgs.get(1);
				bt=loadRemoteImage(vehicle);
				bitmaps.add(bt);
			}
		}
	}
	/**
	 * Downloads vehicle.imageUrl with the vehicle's Referer and cookie and decodes it; it returns
	 * null on an exception, on undecodable data, or when the content length is unknown (-1), since
	 * only the length>=0 branch reads the body.
	 */
	public Bitmap loadRemoteImage(vehicle vehicle) {
		Bitmap bitmap=null;
		try 
		{
        // Create an HTTP request to an URL 
	    HttpGet httpget=new HttpGet(vehicle.imageUrl);
        httpget.setHeader("Referer",vehicle.Referer);
        httpget.setHeader("Cookie",vehicle.cookie);
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = httpclient.execute(httpget);
        HttpEntity httpentity = response.getEntity();
        InputStream is = httpentity.getContent();
        int length=(int)httpentity.getContentLength();
        Log.d("test1", "返回大小"+length);
        byte[] imgData = null;
        if(length>=0)
        {
        	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int readLen = 0;
            int destPos = 0;
            // Reads at most length bytes in chunks of up to 1024, stopping early if the stream
            // ends; for length 2500 the reads ask for 1024, 1024, then 452.
            while (destPos < length
                    && (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) 
            {
                buffer.write(temp, 0, readLen);
                destPos += readLen;
            }           
            imgData = buffer.toByteArray();
            // BitmapFactory.decodeByteArray returns null for bytes it can't decode, such as an
            // HTML error page sent in place of an image.
            bitmap= BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        }
        
		} 
		catch (Exception e) {e.printStackTrace();}
        return bitmap;
    }
	public wfinfo getwfdetail() {
		return wfdetail;
	}
	/**
	 * Takes the image id from a WFImage("...") script call and the record table that starts at the
	 * notice-number label, flattens it with getSimpleStr2, and fills a fresh wfinfo.
	 */
	public void detaildo(String userStr) {
		String imageid=new str().getStr(userStr, "WFImage(\"", "\");");
		String str1=new str().getStr(userStr, "通知书号", "</table>");
		String simpleStr2=new str().getSimpleStr2(str1);
		// values sit at the odd positions, each after its label cell
		String[] ss=simpleStr2.split("</td>");
		Log.d("test1", simpleStr2+ss.length);
		wfdetail=new wfinfo();
		wfdetail.通知书号=ss[1];
		wfdetail.违法记分=ss[3];
		wfdetail.号牌种类=ss[5];
		wfdetail.号牌号码=ss[7];
		wfdetail.违法时间=ss[9];
		wfdetail.采集方式=ss[11];
		wfdetail.处理标记=ss[13];
		wfdetail.处理时间=ss[15];
		wfdetail.罚款金额=ss[17];
		wfdetail.交款标记=ss[19];
		wfdetail.违法信息采集单位=ss[21];
		wfdetail.违法地点=ss[23];
		wfdetail.违法行为=ss[25];
		wfdetail.imageid=imageid;
		Log.d("test1", imageid);
	}

	/**
	 * Fetches the result page whose path checkcode stored in v.resultUrl, picks its encoding, and
	 * scans each line for the site's error messages; it returns the lines joined without breaks,
	 * or "" when one of the first six messages matches.
	 */
	public String getResult(vehicle v) {
    	String strUrl = "http://search.pazx888.com"+v.resultUrl;
    	String Referer="http://search.pazx888.com/ViolateInf.aspx";
    	Log.d("test1", strUrl);
    	StringBuilder sb=new StringBuilder();
	try{

        HttpGet httpget=new HttpGet(strUrl);
	    httpget.setHeader("Referer",Referer);
	    httpget.setHeader("Cookie",v.cookie);
        HttpClient httpclient = new DefaultHttpClient();
	    HttpResponse response = httpclient.execute(httpget);
	    HttpEntity httpentity = response.getEntity();
	    InputStream inputstream = httpentity.getContent();
	    // peek at the first bytes to decide the page encoding
	    byte[] bt=new byte[1024];
	    // n is the count actually read and may be less than 1024; only those n bytes are replayed
	    // ahead of the rest of the stream.
	    int n=inputstream.read(bt);
	    String codeset="UTF-8";
	    // The probe decodes the whole 1024-byte buffer as GBK, so the page title must appear in
	    // the first chunk read for GBK to be chosen; otherwise UTF-8 is used.
	    String checkstr=new String(bt,"GBK");
	    int i=checkstr.indexOf("车辆违法信息");
	    if(i>0)
	    {
	    	codeset="GBK";
	    }
	    
	    
	    // the peeked bytes are read again ahead of the rest
	    BufferedReader reader = new BufferedReader(
				new InputStreamReader(new SequenceInputStream(new ByteArrayInputStream(bt,0,n),inputstream),codeset));
	    String line;
				while ((line = reader.readLine()) != null) {
						sb.append(line);
						new system().p(line);
						// Each check looks at one line only, so a message split across two lines
						// is not matched, and the first check that matches decides the info text.
						if(line.indexOf(">系统维护中")>-1)
						{
							v.state=8;
							v.info="交警服务器维护中。请稍候再试。";
							return "";
						}
						if(line.indexOf("发动机号或车架号输入不正确")>-1)
						{
							v.state=8;
							v.info="发动机号后4位输入错误！请核实后再次查询。";
							return "";
						}
						if(line.indexOf("请核实您输入的车牌号码")>-1)
						{
							v.state=8;
							v.info="暂无此车牌信息，请核实您输入的车牌号码!";
							return "";
						}
						if(line.indexOf("系统忙")>-1)
						{
							v.state=8;
							v.info="查询服务器系统忙，请稍候再试!";
							return "";
						}
						if(line.indexOf("应用程序中的服务器错误")>-1)
						{
							v.state=8;
							v.info="应用程序的服务器查询故障，请稍候再试!";
							return "";
						}
						if(line.indexOf("查询故障")>-1)
						{
							Log.d("test1", "确定为查询故障");
							v.state=8;
							v.info="应用程序的服务器查询故障，请稍候再试!";
							return "";
						}
						// Unlike the checks above, this one breaks instead of returning, so the
						// caller gets the page read so far together with state 8.
						if(line.indexOf("对不起,数据查询失败或超时,请稍候重试!</font>")>-1)
						{
							v.state=8;
							v.info="对不起,数据查询失败或超时,请稍候重试!";
							break;
						}
						// Reading stops at the closing html tag rather than waiting for the
						// connection to end.
						if(line.indexOf("</html>")>-1)
						{
							break;
						}
					}
		}catch(Exception e)
		{
			v.state=8;
			v.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
    	 return sb.toString();
	}

	/**
	 * Fetches check-code text, adding the current time as a nocache parameter so each request URL
	 * differs; on failure it writes state and info into the shared vehicle field, not into a
	 * parameter.
	 */
	public String getsslcode()
	{
		String strUrl = "http://www.hbgajg.com/index.php?m=service&c=index&a=getcheckcode&nocache="+new Date().getTime();
    	String Referer="http://www.hbgajg.com/service/show-12-42.html";
    	StringBuilder sb=new StringBuilder();
		try{
	  
	        HttpGet httpget=new HttpGet(strUrl);
		    httpget.setHeader("Referer",Referer);

	        HttpClient httpclient = new DefaultHttpClient();
		    HttpResponse response = httpclient.execute(httpget);
		    HttpEntity httpentity = response.getEntity();
		    InputStream inputstream = httpentity.getContent();
		    
		    BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream,"utf-8"));
		    String line;
					while ((line = reader.readLine()) != null) {
							sb.append(line);
							
						}
			}catch(Exception e)
			{
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请稍候再试。。。";
				e.printStackTrace();
			}
	    	 return sb.toString();
	}
	/**
	 * Polls get.aspx with v.Qid and a random r value; unlike queryok, a failure here leaves
	 * v.state alone and just returns whatever was read, possibly "".
	 */
	public String queryimageok(vehicle v)
	{
    	String strUrl = "http://jjcx.fjgat.gov.cn:800/get.aspx?id="+v.Qid+"&r="+Math.random();
    	String Referer="http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
    	Log.d("test1", strUrl);
    	StringBuilder sb=new StringBuilder();
	try{

        HttpGet httpget=new HttpGet(strUrl);
	    httpget.setHeader("Referer",Referer);
	    httpget.setHeader("Cookie",v.cookie);
        HttpClient httpclient = new DefaultHttpClient();
	    HttpResponse response = httpclient.execute(httpget);
	    HttpEntity httpentity = response.getEntity();
	    InputStream inputstream = httpentity.getContent();
	    
	    BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputstream,"utf-8"));
	    String line;
				while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    	 return sb.toString();
	}
	/**
	 * Polls the same endpoint with v.querycode; a failure sets state 8 and returns the text read
	 * before the error.
	 */
	public String queryok(vehicle v)
	{
		
    	String strUrl = "http://jjcx.fjgat.gov.cn:800/get.aspx?id="+v.querycode+"&r="+Math.random();
    	String Referer="http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
    	Log.d("test1", strUrl);
    	StringBuilder sb=new StringBuilder();
	try{

        HttpGet httpget=new HttpGet(strUrl);
	    httpget.setHeader("Referer",Referer);
	    httpget.setHeader("Cookie",v.cookie);
        HttpClient httpclient = new DefaultHttpClient();
	    HttpResponse response = httpclient.execute(httpget);
	    HttpEntity httpentity = response.getEntity();
	    InputStream inputstream = httpentity.getContent();
	    
	    BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputstream,"utf-8"));
	    String line;
				while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
		}catch(Exception e)
		{
			v.state=8;
			v.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
    	 return sb.toString();
	}
	public void checkcode(vehicle v)
	{
		vehicle=v;
		
		StringBuilder sb=new StringBuilder();
    	// The fixed fields in this template are already percent-encoded, while the values put in
    	// for the placeholders are inserted as given.
    	String com="__EVENTTARGET=&__EVENTARGUMENT=&__VIEWSTATE=%2FwEPDwULLTEyMDM5NzM4NTdkZELrwNKK%2BkEkBzVBTXyvJsmHXXXW&ddlCartype=[HPZL]&ddlProvince=[SF]&txtCarnum=[HPHM]&txtCarengionnum=[ENG]&txtValicode=[YZM]&btnEnter=&__EVENTVALIDATION=%2FwEWOALCrffHCQLuzbe7BgLuzbO7BgLuzY%2B7BgLuzYu7BgLuzYe7BgLuzYO7BgLuzZ%2B7BgLuzdu4BgLuzde4BgLxzbu7BgLxzbe7BgLxzbO7BgLxzY%2B7BgLxzYu7BgLxzYe7BgLxzYO7BgLxzZ%2B7BgLxzdu4BgLxzde4BgLwzbu7BgLZu5bxBwLZu5LxBwLZu67xBwLZu6rxBwLZu6bxBwLYu5bxBwLYu5LxBwLYu67xBwLbu5bxBwLbu5LxBwLbu67xBwLbu6rxBwLbu6bxBwLbu6LxBwLbu77xBwLau5bxBwLau5LxBwLau67xBwLau6rxBwLau6bxBwLau6LxBwLdu5rxBwLdu5bxBwLdu5LxBwLdu67xBwLdu6rxBwLcu5bxBwLcu5LxBwLcu67xBwLcu6rxBwLcu6bxBwK%2BpI2CDgKpgJe4BwKw9oCtBgKXt8D4AYA0qUKJbyv%2Fq4fK28QDWS9%2FZNjk";
    	// Splits sf the same way as getvehiclebase: the first two characters go to the province
    	// field and the third goes in front of hphm.
    	com=com.replace("[SF]", v.sf.substring(0, 2));
    	com=com.replace("[HPZL]", v.hpzl);//车牌类型
    	com=com.replace("[HPHM]", v.sf.substring(2, 3)+v.hphm);  
    	com=com.replace("[ENG]", v.engine);
    	com=com.replace("[YZM]", v.yzm);
    	Log.d("test1",com);
	try{
		// raw socket request so the redirect Location header can be read directly
		Socket s = new Socket("search.pazx888.com", 80);
		OutputStream out=s.getOutputStream();
        PrintWriter output = new PrintWriter(out, true);
    	sb.append("POST /ViolateInf.aspx HTTP/1.1\r\n");
    	sb.append("Host: search.pazx888.com"+"\r\n");
    	sb.append("Connection: keep-alive"+"\r\n");
    	sb.append("Content-Length: "+com.length()+"\r\n");
    	sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"+"\r\n");
    	sb.append("Origin: http://search.pazx888.com"+"\r\n");
    	sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27"+"\r\n");
    	sb.append("Content-Type: application/x-www-form-urlencoded"+"\r\n");
    	sb.append("Referer: http://search.pazx888.com/ViolateInf.aspx"+"\r\n");
    	sb.append("Accept-Encoding: identity"+"\r\n");
    	sb.append("Accept-Language: zh-CN,zh;q=0.8"+"\r\n");
    	sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3"+"\r\n");
    	// The blank line produced by the doubled CRLF ends the headers, and the form body follows
    	// it.
    	sb.append("Cookie: "+v.cookie+"\r\n\r\n");
        sb.append(com);
        // The PrintWriter was made with autoflush on, so println sends the whole request at once.
        output.println(sb.toString());
        BufferedReader input = new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8"));
        String line;
        while ((line = input.readLine())!=null) {
			new system().p(line);
			// On the redirect header, the text after "Location: " becomes resultUrl, for example
			// "/ResultInf.aspx..." kept as is; the socket is closed, then getResult and wfdo fetch
			// the page and its images.
			if(line.indexOf("Location: /ResultInf.aspx")>-1)
			{
				new system().p("关闭输入流");
				line=line.replace("Location: ", "");
				v.resultUrl=line;
				input.close();
				s.close();
				String imagestr=getResult(v);
				wfdo(imagestr);
				break;
			}
			else if(line.indexOf("查询故障")>-1)
			{
				// These branches write to the shared vehicle field, which is v because of the
				// assignment at the top of the method.
				vehicle.state=8;
				vehicle.info="查询故障，请联系管理员! ";
				break;
			}
			else if(line.indexOf("alert('请输入正确的验证码!')")>-1)
			{
				vehicle.state=8;
				vehicle.info="请输入正确的验证码";
				break;
			}
			else if(line.indexOf("</html>")>-1)
			{
				input.close();
				s.close();
				break;
			}
		}
	}catch(Exception e)
	{
		e.printStackTrace();
		vehicle.state=8;
		vehicle.info="连接服务器出现错误，请稍候再试。。。";
	}
	}
	
	/**
	 * Requests licence data over a raw socket to the host named by the drvhost system property, or
	 * the built-in default address, while the Host header names the site.
	 */
	public void getdriverinfo(driver d)
	{
		driver1=d;
		StringBuilder sb=new StringBuilder();
		StringBuilder sb1=new StringBuilder();
    	// Only the last four characters of dabh are sent, so "123456789012" sends "9012"; dabh
    	// must have at least four characters, and this line runs outside the try.
    	String ref="/drv/query?v=undefined&sfzmhm="+driver1.jszh+"&fzjg=undefined&dabh="+driver1.dabh.substring(driver1.dabh.length()-4)+"&webSite=so.jtjc.cn&k="+Math.random();
	try{
		Socket s = new Socket(System.getProperty("drvhost","222.241.95.180"), 80);
		OutputStream out=s.getOutputStream();
        PrintWriter output = new PrintWriter(out, true);
    	sb.append("GET "+ref+" HTTP/1.1\r\n");
    	sb.append("Host: so.jtjc.cn"+"\r\n");
    	sb.append("Connection: keep-alive"+"\r\n");
    	sb.append("Content-Length: 0"+"\r\n");
    	sb.append("Accept: application/json, text/javascript, */*; q=0.01"+"\r\n");
    	sb.append("Origin: http://so.jtjc.cn"+"\r\n");
    	sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27"+"\r\n");
    	sb.append("Content-Type: application/x-www-form-urlencoded"+"\r\n");
    	sb.append("Referer: http://so.jtjc.cn/city/drv/xiangtan"+"\r\n");
    	sb.append("Accept-Encoding: identity"+"\r\n");
    	sb.append("Accept-Language: zh-CN,zh;q=0.8"+"\r\n");
    	sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3"+"\r\n");
    	sb.append("Cookie: "+driver1.cookie+"\r\n\r\n");
        sb.append(ref);
        output.println(sb.toString());
        BufferedReader input = new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8"));
        String line;
        // Reading stops at the first line containing "}", the end of the JSON reply; the two known
        // error messages set state 8 and return before any parsing.
        while ((line = input.readLine())!=null) {
			Log.d("test1",line);
			sb1.append(line);
			if(line.indexOf("档案编号后四位不一致")>-1)
			{
				driver1.state=8;
				driver1.info="档案编号后四位不一致！";
				return;
			}
			if(line.indexOf("您所查验的驾驶证号在该发证机关不存在")>-1)
			{
				driver1.state=8;
				driver1.info="您所查验的驾驶证号在该发证机关不存在";
				return;
			}
			if(line.indexOf("}")>-1)
			{
				input.close();
				s.close();
				break;
			}
		}
        driverinforead(sb1.toString()); 
	}catch(Exception e)
	{
		e.printStackTrace();
		driver1.state=8;
		driver1.info="连接服务器出现错误，请稍候再试。。。";
	}
	}
	public void driverinforead(String str1)
	{
		// the response wraps a JSON object in a callback, e.g. Query({...});end.
		String json=new str().getStr(str1, "{", "}");
		try {
			JSONObject dataJson = new JSONObject("{"+json+"}");
			Log.d("test1", "test:"+dataJson.getString("QueryNo"));
			// getString throws JSONException when a key is missing, which skips the remaining
			// assignments and keeps the ones already made.
			driver1.zjcx=dataJson.getString("DRVZJCX");
			driver1.lzrq=dataJson.getString("DRVCCLZRQ");
			driver1.yxqs=dataJson.getString("DRVYXQS");
			driver1.yxqz=dataJson.getString("DRVYXQZ");
			driver1.tjrq=dataJson.getString("DRVSYRQ");
			driver1.ljjf=dataJson.getString("DRVLJJF");
			driver1.zt=dataJson.getString("DRVZT");
			
		} catch (JSONException e) {e.printStackTrace();}
	}
	/**
	 * Sends the query as GET parameters to the submit endpoint and returns the raw reply text;
	 * here sf and hphm are joined whole, unlike the split used for the other site.
	 */
	public String getquerycode(vehicle veh)
	{
		StringBuilder sb=new StringBuilder();
    	String strUrl = "http://jjcx.fjgat.gov.cn:800/submit.aspx";  
    	String Referer="http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
    	String ref="q_hpzl="+veh.hpzl+"&q_hphm="+veh.sf+veh.hphm+"&q_dn="+veh.engine+"&q_sfz=undefined&q_dah=0&q_tty=5&q_tks=&q_tke=&code="+veh.yzm+"&r="+Math.random();
    	strUrl=strUrl+"?"+ref;
	try{
        HttpGet httpget=new HttpGet(strUrl);
	    httpget.setHeader("Referer",Referer);
	    httpget.setHeader("Cookie",veh.cookie);
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = httpclient.execute(httpget);
	    HttpEntity httpentity = response.getEntity();
	    InputStream inputstream = httpentity.getContent();

	    // This reader uses the platform's default charset, not a fixed one.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
	    String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
		}catch(Exception e)
		{
			veh.state=8;
			veh.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
    	 return sb.toString();
	}
	public List<wfinfo> getwdwfs() {
		return wdwfs;
	}
	public List<wfinfo> getbswfs() {
		return bswfs;
	}

	/**
	 * Returns the live list, so callers see later additions and their own changes affect this
	 * instance.
	 */
	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}
	public vehicle getvehicle() {
		return vehicle;
	}
	/**
	 * Downloads images named on a result page and appends them in this order: the title image in
	 * div_tog_title, an optional DrawingHeader image, then each DrawingHandler image.
	 */
	public void wfdo(String userStr) {
		String tj=new str().getStr(userStr, "<div class=\"div_tog_title\">", "</div>");
		tj=new str().getStr(tj, "src='", "'");
		vehicle.Referer="http://search.pazx888.com/";
		vehicle.imageUrl = "http://search.pazx888.com/"+tj;
		Bitmap bt=loadRemoteImage(vehicle);
		bitmaps.add(bt);
		String head=new str().getStr(userStr, "src='DrawingHeader", "' />");
		// The header image is fetched only when the text captured after DrawingHeader is longer
		// than three characters.
		if(head.length()>3)
		{
			vehicle.Referer="http://search.pazx888.com/";
			vehicle.imageUrl = "http://search.pazx888.com/DrawingHeader"+head;
			Log.d("test1", head);
			bt=loadRemoteImage(vehicle);
			bitmaps.add(bt);
		}
		// The fetches run one after another on the calling thread, one request for each match
		// found.
		List<String> ls=new str().getArrayStr(userStr, "src='DrawingHandler", "' />");
		for(int i=0;i<ls.size();i++)
		{
			vehicle.Referer="http://search.pazx888.com/";
			vehicle.imageUrl = "http://search.pazx888.com/DrawingHandler"+ls.get(i);
			Log.d("test1", ls.get(i));
			bt=loadRemoteImage(vehicle);
			bitmaps.add(bt);
		}
	}
}
