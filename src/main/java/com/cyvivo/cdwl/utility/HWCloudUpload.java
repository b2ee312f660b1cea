/*
 * Uploads a base64-encoded image as a multipart POST to an object-storage endpoint.
 * startHWCloudUpload parses the upload parameters from JSON into static fields, base64ToFile
 * decodes the image into a file under the given directory, and startUploadFile builds the form
 * request from those fields and the file and adds it to a shared NoHttp request queue. The outcome
 * comes back through an HttpListener wrapped in HttpResponseListener and reaches the caller's
 * HWCloudListener. Because the parameters are static, they hold the values of the latest call.
 */
package com.cyvivo.cdwl.utility;

import android.util.Log;

import com.loopj.android.http.Base64;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.SimpleUploadListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HWCloudUpload {
    private static HWCloudUpload sHWCloudUtils;
    private static Request<String> mRequest = null;
    private static RequestQueue mRequestQueue = null;
    private static HttpListener<String> mResponse;
    private static File mFile;
    /**
     * Form values shared by the three steps; each startHWCloudUpload call overwrites them before
     * the file is written.
     */
    private static String mHWCloud,mDir,Filename,mKey,name,ContentType,AccessKeyId,Signature,policy;

    public interface HWCloudListener{
        void onSuccess(String message);
        void onFail(String message);
    }

    public static HWCloudUpload getInstance(){
        if (sHWCloudUtils==null){
            if (sHWCloudUtils==null){
                sHWCloudUtils=new HWCloudUpload();
            }
        }
        return sHWCloudUtils;
    }

    /**
     * 开始上传
     */
    public static void startHWCloudUpload(String jsonString,HWCloudListener callback){
        try {
            // The request queue is created by the first upload and reused by later ones.
            if (mRequestQueue == null) {
                mRequestQueue = NoHttp.newRequestQueue();
            }
            JSONObject json = new JSONObject(jsonString);
            // getString throws on any missing key, which the catch below reports to the callback.
            mKey = json.getString("key");
            Filename = json.getString("Filename");
            name = json.getString("name");
            mDir = json.getString("imgDir");
            ContentType= json.getString("ContentType");
            AccessKeyId= json.getString("AccessKeyId");
            Signature= json.getString("Signature");
            policy= json.getString("policy");
            // Carries the base64 image data itself, which base64ToFile decodes, not a path to a
            // file.
            String imgPath = json.getString("imgPath");
            Log.e("路径：：",imgPath);
            base64ToFile(imgPath,callback);
        }catch (JSONException  e) {
            Log.e("上传图片异常:",e.toString());
            callback.onFail("上传图片异常:" + e.toString());
        }
    }


    /**
     * Base64编码转文件
     */
    public static void base64ToFile(String base64,HWCloudListener callback) {
        // mDir is joined to the file name as a plain string, so it must end with a path separator
        // for the file to land inside the directory.
        File dir = new File(mDir);
        // Creates the directory and any missing parents only when nothing exists at that path.
        if (!dir.exists()&&!dir.isDirectory()) {
            dir.mkdirs();
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Every upload writes to the same file name, replacing the previous image.
            File file = new File(mDir + "headImgae.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            // Closing flushes the buffered bytes, which must happen before startUploadFile reads
            // the file.
            bos.close();
            startUploadFile(file,callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("转换:失败");
        }
    }

    /**
     * 开始上传文件
     */
    public static void startUploadFile(File file,HWCloudListener callback) throws JSONException {
        // Both outcomes report a fixed message to the caller rather than the response body.
        mResponse = new HttpListener<String>(){
            @Override
            public void onSucceed(int what, Response<String> response) {
                callback.onSuccess("成功");
            }
            @Override
            public void onFailed(int what, Response<String> response) {
                callback.onFail("NoHttp上传:失败");
            }
        };
        // The endpoint comes from a system property, with a fixed default when the property is
        // unset.
        mHWCloud = System.getProperty("hw.upload.url", "https://obs-bucket.example");
        mRequest = NoHttp.createStringRequest(mHWCloud, RequestMethod.POST);
        Log.e("路径tester",String.valueOf(file));
        if (!file.exists()){
            Log.d("tester","NoHttp上传:文件不存在");
            callback.onFail("NoHttp上传:文件不存在");
        } else{
            FileBinary binary = new FileBinary(file);
            // Each parsed JSON value becomes a form field, and the decoded file is sent as the
            // part named file.
            mRequest.add("key", mKey);
            mRequest.add("Filename", Filename);
            mRequest.add("name",name);
            mRequest.add("Content-Type",ContentType);
            mRequest.add("AccessKeyId",AccessKeyId);
            mRequest.add("Signature",Signature);
            mRequest.add("policy",policy);
            mRequest.add("file", binary);
            // Only the start event is logged; progress, cancel, finish and error fall through to
            // the default handlers.
            binary.setUploadListener(0, new SimpleUploadListener() {
                @Override public void onStart(int what) {
                    super.onStart(what);
                    System.out.println("onStart");
                }
                @Override public void onProgress(int what, int progress) {
                    super.onProgress(what, progress);
                }
                @Override public void onCancel(int what) {
                    super.onCancel(what);
                }
                @Override public void onFinish(int what) {
                    super.onFinish(what);
                }
                @Override public void onError(int what, Exception exception) {
                    super.onError(what, exception);
                }
            });
            // The request is queued with what 0, the same value given to the file's upload
            // listener.
            mRequestQueue.add(0,mRequest,new HttpResponseListener<String>(mResponse));
        }
    }

}
