/*
 * Provides a lazily created, process-wide repository that opens the video database once and offers
 * cold Flowables to replace or read the rows of one video type. Nothing runs until a Flowable is
 * subscribed, and the work then runs on the subscribing thread unless a scheduler is applied.
 */
package app.ui;

import android.content.Context;

import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.List;

public class VideoRepository {
    private Context mContext;
    private VideoRepository(Context context){
        mContext = context;
        // Opens the writable database synchronously, so the first getInstance call does disk work
        // on its calling thread.
        initDaos();
    }

    public YouTubeVideoEntityDao videoDao;

    private VideoDaoMaster.DevOpenHelper helper;
    private VideoDaoMaster daoMaster;
    private VideoDaoSession daoSession;

    private static VideoRepository instance;

    public static VideoRepository getInstance(Context context){
        if (instance == null) {
            synchronized (VideoRepository.class) {
                if (instance == null) {
                    // Only the first caller's context is kept; contexts from later calls are
                    // ignored.
                    instance = new VideoRepository(context);
                }
            }
        }
        return instance;
    }

    private void initDaos(){
        helper = new VideoDaoMaster.DevOpenHelper(mContext, "owlbrowser-db", null);
        daoMaster = new VideoDaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        videoDao = daoSession.getVideoDao();
    }


    public Flowable<Boolean> replaceVideos(final List<YouTubeVideoEntity> youTubeVideoEntityList, final String videoType){
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // Deletes every row of this type before inserting, so rows missing from the new
                // list vanish; the delete and the insert run as two separate transactions.
                videoDao.deleteInTx(videoDao.queryBuilder().where(YouTubeVideoEntityDao.Properties.VIDEO_TYPE.eq(videoType)).list());
                // Insert-or-replace overwrites any row with the same key, even one stored under
                // another type.
                videoDao.insertOrReplaceInTx(youTubeVideoEntityList);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<List<YouTubeVideoEntity>> queryVideos(final String videoType){
        return Flowable.create(new FlowableOnSubscribe<List<YouTubeVideoEntity>>() {
            @Override
            public void subscribe(FlowableEmitter<List<YouTubeVideoEntity>> emitter) throws Exception {
                // Emits one list, empty when no row matches, then completes; a database error
                // thrown here reaches onError.
                emitter.onNext(videoDao.queryBuilder().where(YouTubeVideoEntityDao.Properties.VIDEO_TYPE.eq(videoType)).list());
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
