/*
 * Keeps a listening history of AudioEntity rows keyed by audio_id. Each method calls a
 * start...Database method on the AbDBDaoImpl base, runs one operation and then calls
 * closeDatabase. addListenAudio removes any row with the same audio_id before inserting, so each
 * audio has one row, and re-adding it gives it a new _id, which the paged query sorts in
 * descending order.
 */
package cn.evrerex.transceiver.dao;

import android.content.Context;

import cn.evrerex.transceiver.entity.AudioEntity;

import com.app.db.dao.AbDBDaoImpl;

import java.util.List;

public class ListenAudioImpl extends AbDBDaoImpl<AudioEntity> {
	public ListenAudioImpl(Context context) {
		super(new DbCreateAudioEntityHelper(context));
	}

	/**
	 * Returns true only when insert reports a positive row id; a failed insert after the delete
	 * leaves the audio with no row.
	 */
	public boolean addListenAudio(AudioEntity audioEntity) {
		boolean isAdd = false;
		startWritableDatabase(false);
		if (isExist("select * from AudioEntity where audio_id = ?",
				new String[] { audioEntity.getId() + "" })) {
			delete("audio_id = ?", new String[] { audioEntity.getId() + "" });
		}
		long rows = insert(audioEntity);
		closeDatabase(false);
		if (rows > 0) {
			isAdd = true;
		}
		return isAdd;
	}

	public List<AudioEntity> queryListenAudio() {
		startReadableDatabase(false);
		List<AudioEntity> audioEntities = queryList();
		closeDatabase(false);
		return audioEntities;
	}

	/**
	 * Copies playlength and playtime from the first stored match into the given object and returns
	 * that same object; with no match it comes back unchanged.
	 */
	public AudioEntity queryAudioEntity(AudioEntity audioEntity) {
		startReadableDatabase(false);
		List<AudioEntity> audioEntities = queryList(null, "audio_id = ?",
				new String[] { audioEntity.getId() + "" }, null, null, null,
				null);
		closeDatabase(false);
		if (audioEntities.size() > 0) {
			AudioEntity entity = audioEntities.get(0);
			audioEntity.setPlaylength(entity.getPlaylength());
			audioEntity
					.setPlaytime(entity.getPlaytime());
		}
		return audioEntity;
	}
	public List<AudioEntity> queryListenAudio(String currentPage,int pageSize) {
		// currentPage is a 1-based page number as text, and non-numeric text throws
		// NumberFormatException; for example, page "3" with pageSize 10 gives offset 20 and limit
		// "20,10", rows 21 to 30.
		int start =Integer.parseInt(currentPage);
		int firstResult = (start - 1) * pageSize;
		startReadableDatabase(false);
		// limit 偏移量,条数
		List<AudioEntity> audioEntities = queryList(null, null, null, null,
				null, " _id desc ", firstResult + "," + pageSize);
		closeDatabase(false);
		return audioEntities;
	}

	/**
	 * Returns true when at least one row with this audio_id was removed.
	 */
	public boolean delete(AudioEntity audioEntity) {
		boolean isDel = false;
		startReadableDatabase(false);
		long deletedRows = delete("audio_id = ?",
				new String[] { audioEntity.getId() + "" });
		closeDatabase(false);
		if (deletedRows > 0) {
			isDel = true;
		}
		return isDel;
	}
}
