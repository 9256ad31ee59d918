/*
 * Runs a waiting-queue screen that polls a tracer server and closes itself once the server no
 * longer reports a wait. Control goes from onCreate to sendTrace, which starts a TraceSubmitTask;
 * its doInBackground posts the form fields and returns the raw reply, and its onPostExecute reads
 * XML Parameter values on the main thread. While the reply says to wait, it shows the queue
 * position, the count behind and an estimated time, then schedules another sendTrace one second
 * later. The inner task reads the activity's tracerContainer, udid and protocol fields directly.
 */
package com.order.kyochonchicken.wellconn;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.order.kyochonchicken.R;

import androidx.appcompat.app.AppCompatActivity;

import app.net.http.AllowedHostVerifier;
import app.net.http.ApiTask;
import app.net.http.VerifierConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class TracerActivity extends AppCompatActivity {

    /**
     * Hidden until a reply says to wait, then shown; hidden again by a poll that sees a position
     * of "0".
     */
    public ConstraintLayout tracerContainer = null;
    public String udid = "";
    public String protocol = "HTTPS";
    @Override
    @SuppressLint("WrongViewCast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracer);
        this.tracerContainer = findViewById(R.id.container_tracer);
        this.tracerContainer.setVisibility(View.INVISIBLE);
        // The returned address is discarded here; this call only logs the interfaces. sendTrace
        // looks the address up again.
        getLocalIpAddress();
        SharedPreferences pref = getSharedPreferences("com.order.kyochonchicken.udid", MODE_PRIVATE);
        // Null if no udid has been stored under this key; it is sent as the loginId field.
        udid= pref.getString("udid", null);
        sendTrace(this.protocol);
    }

    /**
     * Called once from onCreate and again from every delayed poll, so each request starts a new
     * task and re-reads the device address and udid.
     */
    public void sendTrace(String protocol) {
        String url = ApiTask.serverUrl("https://tracer.orderapp.example:8180") + "/TRACERAPI/inputQueue.do";
        // the same endpoint is used whatever the protocol
        protocol.equals("HTTP");
        ContentValues ctv = new ContentValues();
        ctv.put("host", "apphub.orderapp.example");
        ctv.put("ip", getLocalIpAddress());
        ctv.put("loginId", this.udid);
        ctv.put("port","80");
        ctv.put("pageUrl","android_main");
        ctv.put("userAgent","Android");
        new TraceSubmitTask(url, ctv, protocol).execute();
    }

    public class TraceSubmitTask extends AsyncTask<Void, Void, String> {
        public String url;
        public ContentValues values;

        /**
         * The protocol argument is not stored; the delayed poll passes the activity's protocol
         * field instead.
         */
        public TraceSubmitTask(String url, ContentValues values, String protocol) {
            this.url = url;
            this.values = values;
        }
        /**
         * Estimates the wait as range/itemCnt*idx seconds and splits it into hours, minutes and
         * seconds. For example, range 600, itemCnt 100 and idx 7 give 6*7=42, shown as "0시간 0분
         * 42초"; 3725 seconds gives "01시간 02분 05초". An itemCnt of zero returns the "unknown" text.
         */
        public final String formatRemainingTime( int range, int itemCnt, int idx) {
            String strRemaining = "H:i:s";

            if( itemCnt != 0) {
                // The division is integer division and happens before the multiplication, so
                // 90/100*5 gives 0, not 4.
                int rval = Math.round( range/itemCnt*idx);
                int h = 0;

                if( rval >= 3600) {
                    h = (int) Math.floor((float)rval/3600.0f);
                    rval -= h*3600;
                }
                int i = 0;
                if( rval >= 60) {
                    i = (int) Math.floor((float)rval/60.0f);
                    rval -= i*60;
                }
                int s = rval;
                // a zero hour or minute part is shown as a single "0"
                String hh = h == 0 ? "0" : (h <10 ? "0"+h: String.valueOf(h));
                String ii = i == 0 ? "0" : (i <10 ? "0"+i: String.valueOf(i));
                // Seconds are always padded to two digits, even when zero.
                String ss = s <10 ? "0"+s: String.valueOf(s);
                strRemaining = hh +"시간 "+ii+"분 "+ss+"초";
            } else {
                strRemaining = "알 수 없음";
            }
            return strRemaining;
        }

        /**
         * Returns "E" for a null reply, "" when the Parameter tag for id is absent, and otherwise
         * the text between that tag and the first "</Parameter>" after it.
         */
        public String extractParameter(String xmlReturn, String id) {
            String ret = "E";
            if( xmlReturn == null) {
                return ret;
            }
            String startID = "<Parameter id=\""+id+"\" type=\"String\">";
            int pos = xmlReturn.indexOf(startID);
            if( pos > -1) {
                ret = xmlReturn.substring( pos + startID.length(), xmlReturn.length());
                ret = ret.substring(0, ret.indexOf("</Parameter>"));
            } else {
                ret = "";
            }
            return ret;
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            String isWait = extractParameter(result, "isWait");
            // A failed request arrives as null, giving "E", so it ends the screen just like an
            // explicit "F". A missing isWait gives "", which counts as waiting.
            if( !isWait.equals("F") && !isWait.equals("E")) {

                try {
                    tracerContainer.setVisibility(View.VISIBLE);

                    String preCnt = extractParameter(result, "waitCnt");
                    String behindCnt = extractParameter(result, "waitQueueSize");
                    String requiredTime = extractParameter( result,"session_time_out");
                    String itemCnt = extractParameter( result,"limitCnt");
                    TextView tvList = findViewById(R.id.text_previous_cnt);
                    TextView tvBehind = findViewById(R.id.text_behind_cnt);
                    TextView tvReqTime = findViewById(R.id.text_expected_times_value);

                    int nPreCnt = Integer.parseInt(preCnt);
                    int nBehind = Integer.parseInt(behindCnt);
                    int nReqTime = Integer.parseInt(requiredTime);
                    int nItemCnt = Integer.parseInt(itemCnt);



                    tvList.setText( String.valueOf(nPreCnt));
                    // The value shown is the queue size minus one, floored at zero; a
                    // waitQueueSize of 5 shows 4.
                    tvBehind.setText( String.valueOf( (nBehind > 0 ? nBehind-1 : 0)));
                    tvReqTime.setText(this.formatRemainingTime( nReqTime, nItemCnt, nPreCnt));

                    // Asks again a second later, without holding the main thread meanwhile.
                    tracerContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches poll again. A position of "0" only hides the queue
                            // view, so polling stops only when a reply yields "F" or "E".
                            if( !"0".equals(preCnt)) {
                                sendTrace(protocol);
                            } else {
                                tracerContainer.setVisibility(View.GONE);
                                sendTrace(protocol);
                            }
                        }
                    }, 1000);

                } catch (NumberFormatException e) {
                    // If any of the four values is missing or not numeric, the view stays visible
                    // and no further poll is scheduled.
                    e.printStackTrace();
                }
            } else {
                // Finishing with RESULT_OK tells the calling activity that the wait is over.
                Intent intent = new Intent();
                intent.putExtra("result", "some value");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        @Override
        public String doInBackground(Void... voids) {
            String result = "";

            HttpURLConnection conn = null;
            VerifierConfig config = new VerifierConfig();
            StringBuffer paramBuffer = new StringBuffer();
            boolean flag = false;

            // A null map gives an empty body; otherwise entries become key=value pairs in valueSet
            // order.
            if(values == null){
                paramBuffer.append("");
            }else{
                for(Map.Entry<String,Object> entry : values.valueSet()){
                    String key = entry.getKey();
                    Object obj = entry.getValue();
                    String value = obj.toString();
                    if(flag){
                        paramBuffer.append("&");
                    }
                    paramBuffer.append(key);
                    paramBuffer.append("=");
                    paramBuffer.append(value);

                    // The flag is set after the first entry when there are at least two, so each
                    // later pair gets an "&" prefix, as in host=...&ip=....
                    if(!flag){
                        if(values.size() >= 2){
                            flag = true;
                        }
                    }
                }
            }
            try {
                URL targetURL = new URL( this.url );
                //SSL Option
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");

                    SSLContext ctx = SSLContext.getInstance("SSL");
                    ctx.init(null, tmf.getTrustManagers(),
                            new SecureRandom());

                    // These setters change process-wide defaults, so they affect every later
                    // HttpsURLConnection in the app. If this block throws, the error is only
                    // logged and the connection opens with the existing defaults.
                    HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new AllowedHostVerifier(config));

                }catch (Exception e) {
                    e.printStackTrace();
                }
                conn = (HttpURLConnection) targetURL.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");

                String params = paramBuffer.toString();

                OutputStream os = conn.getOutputStream();
                os.write(params.getBytes("UTF-8"));
                os.flush();
                os.close();

                final int statusCode = conn.getResponseCode();
                if(statusCode == HttpURLConnection.HTTP_OK){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = null;
                    // Lines are joined without separators; extractParameter only searches the
                    // text, so line breaks are not needed.
                    while( (line = reader.readLine()) != null){
                        result += line;
                    }
                }else{
                    // A non-200 status returns null, which onPostExecute treats as "E" and so
                    // finishes the screen.
                    return null;
                }

            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // Runs on both the success and the failure paths, so every opened connection is
                // released.
                if (conn != null) {conn.disconnect();}
            }

            return result;
        }


    }

    /**
     * Logs every address of every interface and returns the first non-loopback IPv4 address in
     * enumeration order.
     */
    public String getLocalIpAddress(){
        String ip = "127.0.0.1";
        try{
            Enumeration<NetworkInterface> enumInterfaces = NetworkInterface.getNetworkInterfaces();
            while( enumInterfaces.hasMoreElements()){
                NetworkInterface intf = enumInterfaces.nextElement();
                Enumeration<InetAddress> enumAddress = intf.getInetAddresses();
                while(enumAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumAddress.nextElement();
                    if(inetAddress.isLoopbackAddress()){
                        Log.i("IPAddress", intf.getDisplayName()+ "(loopback) | " + inetAddress.getHostAddress());

                    }else {
                        Log.i("IPAddress", intf.getDisplayName()+" | " + inetAddress.getHostAddress());
                    }
                    if( !inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e){
        }
        // Reached when no interface has a non-loopback IPv4 address or when listing interfaces
        // throws SocketException.
        return ip;
    }
}
