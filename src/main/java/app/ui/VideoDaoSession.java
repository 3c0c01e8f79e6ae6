/*
 * Builds a greenDAO session holding one DAO for the video entity, configured from the master's
 * registered config map.
 */
package app.ui;

import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoDaoSession extends AbstractDaoSession{
    private final DaoConfig videoDaoConfig;
    private final YouTubeVideoEntityDao videoDao;

    public VideoDaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        super(db);
        // Cloning gives this session its own config, so the identity scope set next caches
        // entities per session, and a DAO class missing from the map makes get() return null and
        // this line throw.
        this.videoDaoConfig = daoConfigMap.get(YouTubeVideoEntityDao.class).clone();
        this.videoDaoConfig.initIdentityScope(identityScopeType);
        videoDao = new YouTubeVideoEntityDao(videoDaoConfig, this);
        registerDao(YouTubeVideoEntity.class, videoDao);
    }

    public YouTubeVideoEntityDao getVideoDao() {
        return videoDao;
    }
}
