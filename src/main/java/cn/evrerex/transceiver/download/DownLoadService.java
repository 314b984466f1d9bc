/*
 * Queues audio files for download from start commands and fetches them one at a time.
 * onStartCommand turns intent extras into DownloadRecord entries, stores them through
 * BookDownloadDB and appends them to mDownloadList. startCom then downloads the record at
 * downPosition, and the success callback advances downPosition and calls startCom again until the
 * list runs out. Each state change is written to the database and broadcast on the
 * DOWNSENDBROADCAST action: 0 on queueing, 1 during progress, 2 from stopCom, 3 on failure and 4
 * on success.
 */
package cn.evrerex.transceiver.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.BookDownloadDB;
import cn.evrerex.transceiver.db.BookDownloadDB.DownloadRecord;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.getdata.AddAudioDownloadLogTask;
import cn.evrerex.transceiver.getdata.DownLogTask;

import com.brasavel.base.BaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理中心
 */
public class DownLoadService extends BaseService {
	/**
	 * 文件下载路径
	 */
	private static final String DOWNLOAD_DIR = "download/files/";	
	/**
	 * readyDownLoad replaces this for every file started, so it refers to the most recently
	 * started transfer.
	 */
	private FileHttpResponseHandler fileHttpResponseHandler;		
    /**
     * 文件保存路径
     */
	private String filePath;
	
    /**
     * Only onStartCommand takes this lock. The download callbacks change the queue and downPosition
     * without it.
     */
    private Object mLock = new Object();

	/**
	 * 文件下载客户端
	 */
	private final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * 需要下载的文件列表
	 */
	private List<DownloadRecord> mDownloadList = new ArrayList<DownloadRecord>();
	
	/**
	 * 文件下载进度下标 若队列有序下载传下标
	 */
	private int downPosition = 0;
	/**
	 * True while a download chain runs; new records start the chain only when it is false, and the
	 * Bundle form of sendBroadcast sends nothing while it is false.
	 */
	private boolean bDowning = false;

	/**
	 * One Bundle is reused for every broadcast, so each sender clears it first.
	 */
	private Bundle mBundle = new Bundle();
	/**
	 * 添加到下载列表下标
	 */
	private int addNum = -1;

	/**
	 * 准备下载 初始化回调接口
	 * 回调下载进度
	 */
	private void readyDownLoad(String fileName) {
		fileHttpResponseHandler = new FileHttpResponseHandler(filePath,
				fileName + ".mp3") {
			@Override
			public void onProgress(long totalSize, long currentSize, long speed){
				super.onProgress(totalSize, currentSize, speed);
				// Progress is only reported while downPosition still indexes a record in the list.
				if(downPosition<mDownloadList.size()){
				// Example: 512 of 2048 bytes gives (512 * 100) / 2048 = 25 percent, stored in
				// bitrate.
				long downloadPercent = (currentSize * (long) 100) / totalSize;
				DownloadRecord dr = mDownloadList.get(downPosition);
				dr.state = 1;
				dr.bitrate = (int) downloadPercent;
				handleDb(dr);
				mBundle.clear();
				mBundle.putInt("state", 1);
				mBundle.putParcelable("data", dr);
				sendBroadcast(mBundle);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// downPosition is not advanced and startCom is not called, so after a failure the
				// queue stays on this record until a later command starts it again.
				fileHttpResponseHandler.setInterrupt(true);
				DownloadRecord dr = mDownloadList.get(downPosition);
				dr.state =3;
				handleDb(dr);
				mBundle.clear();
				mBundle.putInt("state", 3);
				mBundle.putParcelable("data", dr);
				sendBroadcast(mBundle);
				// bDowning is cleared after the broadcast because sendBroadcast(Bundle) drops
				// messages once it is false.
				bDowning = false;
			};


			@Override
			public void onSuccess(byte[] binaryData) {
				super.onSuccess(binaryData);
				// On success the record is marked 4 at 100%, then downPosition advances and startCom
				// chains to the next queued file. This is what keeps downloads sequential.
				DownloadRecord dr = mDownloadList.get(downPosition);
				dr.bitrate = 100;
				dr.state =4;
				handleDb(dr);
				//下载日志信息
				Bundle b = new Bundle();
				b.putString("topicIds", mDownloadList.get(downPosition).fileId);
				DownLogTask psLog = new DownLogTask(DownLoadService.this, b);
                psLog.start();
				mBundle.clear();
				mBundle.putParcelable("data", dr);
				mBundle.putInt("state", 4);
				sendBroadcast(mBundle);
				downPosition++;
				startCom();
			}
			
		};
	}
	
	/**
	 * 获取文件存文件路径
	 */
	private void initFilePath() {
		filePath = TAExternalOverFroyoUtils.getDiskCacheDir(this, DOWNLOAD_DIR)
				.getAbsolutePath();
	}

	/**
	 * 修改数据库记录
	 * @param dr
	 */
	private void handleDb(DownloadRecord dr){
		 BookDownloadDB.getInstance(getApplicationContext()).updateRecord(dr);
	}
	
	/**
	 * 添加数据库记录
	 * @param dr
	 */
	private void handleAddDb(DownloadRecord dr){
		// A record joins the in-memory queue only when updateRecord1 returns true; records for
		// which it returns false are not queued.
		if(BookDownloadDB.getInstance(getApplicationContext()).updateRecord1(dr)){
		mDownloadList.add(dr);
	}
	}
	
	/**
	 * 开始下载
	 */
	private void startCom(){
		// Once downPosition reaches the list size, the chain ends and bDowning is cleared, so the
		// next added record restarts it.
		if (mDownloadList.size() > downPosition) {
			bDowning = true;
			readyDownLoad(mDownloadList.get(downPosition).fileId);
			// The fresh handler starts uninterrupted; setInterrupt(true) on it is how stopCom and
			// onFailure halt the transfer.
			fileHttpResponseHandler.setInterrupt(false);
			asyncHttpClient.download(
					mDownloadList.get(downPosition).url,
					fileHttpResponseHandler);
		}else{
			bDowning = false;
		}
	}
	
	/**
	 * 终止下载
	 */
	private void stopCom(){
		if (fileHttpResponseHandler != null) {
			fileHttpResponseHandler.setInterrupt(true);
		}
		// bDowning is cleared before the broadcast, so this message is sent as an Intent directly
		// rather than through sendBroadcast(Bundle), which would drop it.
		bDowning = false;
		// 没有正在下载的记录
		if (downPosition < 0 || downPosition >= mDownloadList.size()) {
			return;
		}
		DownloadRecord dr = mDownloadList.get(downPosition);
		dr.state =2;
		handleDb(dr);
		Intent intent = new Intent(
				"com.evrerex.broadcastreceiver.DOWNSENDBROADCAST");
		mBundle.clear();
		mBundle.putParcelable("data", dr);
		mBundle.putInt("state", 2);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
		  initFilePath();
          synchronized (mLock){
		Bundle bundle = intent.getExtras();
		// Extras missing altogether act as a stop request for the current download.
		if (bundle != null) {
			int downType = bundle.getInt("downType", 0);
			Bundle b = new Bundle();
			// downType 1 queues an album's audio list, 2 queues one audio, 3 jumps to a given
			// record and 4 merges records without starting anything; other values do nothing.
			switch (downType) {
			case 1:
           /*
        *  参数:
        *  downMessage 专辑信息
        *  downList 节目信息列表 List<AudioEntity>
        *  
        *  需要保存的下载信息
        *   专辑信息 bookName bookId
        *   节目信息 fileName fileId
        *   图片封装为封面
        *   storedPath  filePath + fileId
        *   fileTime  文件时长
        *   state  节点状态 0等待下载
        *   bitrate 进度
        *   timeStamp  时间戳
        *   String url;           url
        */
				if (bundle.getParcelable("downMessage")==null||bundle
						.getParcelableArrayList("downList")==null) {
				}else{
					AlbumEntity topicAlbum = (AlbumEntity) bundle.getParcelable("downMessage");
					List<Parcelable> audioList = bundle
							.getParcelableArrayList("downList");
					for (Parcelable p : audioList) {
						AudioEntity topic = (AudioEntity) p;
						DownloadRecord dr = new DownloadRecord();
						dr.bookName = topicAlbum.getName();
						dr.bookId = topicAlbum.getId() + "";
						dr.fileId = topic.getId() + "";
						dr.url = topic.getUrl();
						dr.fileName = topic.getName();
						// The cover is the picture equal to a 500 by 500 probe under
						// PictureEntity.equals; if none matches, cover stays unset.
						if(topic.getPictureList() != null){
						PictureEntity pic = new PictureEntity();
						pic.setHeight(500);
						pic.setWidth(500);
						int i = topic.getPictureList().indexOf(pic);
						if(i!=-1){
						PictureEntity picture = topic.getPictureList().get(i);
						dr.cover = picture.getUrl();
						}
						}
						dr.length = 0;
						dr.read = 0;
						dr.state = 0;
						dr.timeStamp = System.currentTimeMillis();
						// The stored path matches the file name readyDownLoad gives the handler:
						// fileId plus .mp3 under filePath.
						dr.storedPath = filePath + "/" + dr.fileId + ".mp3";
						dr.fileTime = topic.getDuration();
						handleAddDb(dr);
						//添加下载日志
						b.putString("audioId", topic.getId() + "");
						AddAudioDownloadLogTask psLog = new AddAudioDownloadLogTask(this, b);
						psLog.start();
					}
					// Records added while a chain runs are picked up when the chain reaches them;
					// otherwise the chain starts at the current downPosition.
					if (!bDowning) {
						startCom();
					}
				}
				break;
			case 2:
				AlbumEntity topicAlbum1 = (AlbumEntity) bundle.getParcelable("downMessage");
				AudioEntity audio = (AudioEntity) bundle.getParcelable("downList");
				if(topicAlbum1==null||audio==null)
				break;
				DownloadRecord dr = new DownloadRecord();
				dr.bookName = topicAlbum1.getName();
				dr.bookId = topicAlbum1.getId() + "";
				dr.fileId = audio.getId() + "";
				dr.url = audio.getUrl();
				dr.fileName = audio.getName();
				if(audio.getPictureList() != null){
				PictureEntity pic = new PictureEntity();
				pic.setHeight(500);
				pic.setWidth(500);
				int i = audio.getPictureList().indexOf(pic);
				if(i!=-1){
				PictureEntity p = audio.getPictureList().get(i);
				dr.cover = p.getUrl();
				}
				}
				dr.length = 0;
				dr.read = 0;
				dr.state = 0;
				dr.timeStamp = System.currentTimeMillis();
				dr.storedPath = filePath + "/" + dr.fileId + ".mp3";
				dr.fileTime = audio.getDuration();
				handleAddDb(dr);
				//添加下载日志
				b.putString("audioId", audio.getId() + "");
				AddAudioDownloadLogTask psLog = new AddAudioDownloadLogTask(this, b);
				psLog.start();
				if (!bDowning) {
					startCom();
				}
				break;
			case 3:
				DownloadRecord requested = bundle.getParcelable("downMesssage");
				if(requested==null)
				break;
				addNum = -1;
				for (int i = 0; i < mDownloadList.size(); i++) {
					if (mDownloadList.get(i).fileId
							.equals(requested.fileId)) {
						addNum = i;
						break;
					}
				}
				// A record not yet queued is appended and becomes the target.
				if (addNum == -1) {
					mDownloadList.add(requested);
					addNum = mDownloadList.size() - 1;
				}
				if (bDowning) {
					stopCom();
					// If the requested record is the one downloading, stopCom has already marked
					// it 2 and it is not restarted, so the request pauses it.
					if (addNum == downPosition) {

					} else {
						// Example: with index 0 downloading and the request matching index 2,
						// index 0 gets state 2, downPosition becomes 2 and the chain runs from
						// there onward, leaving index 1 behind.
						downPosition = addNum;
						startCom();
					}
				} else {
					downPosition = addNum;
					startCom();
				}
				break;
			case 4:
				List<DownloadRecord> plist = bundle.getParcelableArrayList("downMesssage");
				if(plist!=null&&plist.size()>0){
				if (mDownloadList.size() > 0) {
					for (int i = 0; i < plist.size(); i++) {
						for (int j = 0; j < mDownloadList
								.size(); j++) {
							if (plist.get(i).fileId.equals(mDownloadList.get(j).fileId)) {
								// Removing an already queued item by fileId and stepping i back
								// keeps the following item from being skipped; for plist [A, B]
								// with A queued, A is dropped, i returns to 0 and B is checked
								// next.
								plist.remove(i);
								i--;
								break;
							}

						}
					}
				}
				// The records are only appended; nothing starts here, so they wait until a running
				// chain reaches them or another command starts one.
				mDownloadList.addAll(plist);
				}
				break;
			}
		}else{
			stopCom();
		}
          }
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public boolean stopService(Intent intent) {
		// The current record is marked with state 2 before the service stops; onDestroy does the
		// same.
		stopCom();
		return super.stopService(intent);
	}

	@Override
	public void onDestroy() {
		stopCom();
		super.onDestroy();
	}

	

	@Override
	protected void onActionReceive(int cmd, Bundle bundle) {

	}
	
	/**
	 * 发送广播
	 * @param b
	 */
	private void sendBroadcast(Bundle b){
		if(bDowning){
		Intent intent = new Intent("com.evrerex.broadcastreceiver.DOWNSENDBROADCAST");
		intent.putExtras(b);
		sendBroadcast(intent);
		}
	}

	@Override
	public void runOne() {
	}

}
