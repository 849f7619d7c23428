/*
 * Builds one session over a database that owns a DAO for each of the ten entity tables. The
 * constructor takes each DAO's configuration from the map and clones it. It gives the copy an
 * identity scope of the requested type and builds the DAO on that copy with a back-reference to
 * this session. It then registers the DAO under its entity class, so the generic operations
 * inherited from AbstractDaoSession can route an entity to its DAO. clear() empties the ten
 * identity scopes, and the getters hand out the same DAO instances for the session's whole
 * lifetime.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseHrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.LoginDebugData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.greendao.bean.WeatherData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * There is one configuration per table, and each is a private clone, so this session's
     * identity scope stays separate from any other session built from the same map; clear()
     * reaches the caches through these fields.
     */
    private final DaoConfig bpDataDaoConfig;
    private final DaoConfig exerciseHrpDataDaoConfig;
    private final DaoConfig exercisePointDataDaoConfig;
    private final DaoConfig exerciseSportInfoDataDaoConfig;
    private final DaoConfig exerciseStatisticDataDaoConfig;
    private final DaoConfig hrpDataDaoConfig;
    private final DaoConfig loginDebugDataDaoConfig;
    private final DaoConfig sleepDataDaoConfig;
    private final DaoConfig sportDataDaoConfig;
    private final DaoConfig weatherDataDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced, so every getter call returns
     * the same DAO bound to this session.
     */
    private final BpDataDao bpDataDao;
    private final ExerciseHrpDataDao exerciseHrpDataDao;
    private final ExercisePointDataDao exercisePointDataDao;
    private final ExerciseSportInfoDataDao exerciseSportInfoDataDao;
    private final ExerciseStatisticDataDao exerciseStatisticDataDao;
    private final HrpDataDao hrpDataDao;
    private final LoginDebugDataDao loginDebugDataDao;
    private final SleepDataDao sleepDataDao;
    private final SportDataDao sportDataDao;
    private final WeatherDataDao weatherDataDao;

    /**
     * The map must hold an entry for each of the ten DAO classes; a missing key makes get return
     * null, and the following clone() call then throws NullPointerException before the session is
     * usable.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy and leaves the
        // template in the map untouched for the next session built from it.
        bpDataDaoConfig = daoConfigMap.get(BpDataDao.class).clone();
        // The scope type decides entity caching: a session-type scope caches entities by primary
        // key, so loading the same row twice yields the same object, while the None type leaves
        // caching off.
        bpDataDaoConfig.initIdentityScope(type);

        exerciseHrpDataDaoConfig = daoConfigMap.get(ExerciseHrpDataDao.class).clone();
        exerciseHrpDataDaoConfig.initIdentityScope(type);

        exercisePointDataDaoConfig = daoConfigMap.get(ExercisePointDataDao.class).clone();
        exercisePointDataDaoConfig.initIdentityScope(type);

        exerciseSportInfoDataDaoConfig = daoConfigMap.get(ExerciseSportInfoDataDao.class).clone();
        exerciseSportInfoDataDaoConfig.initIdentityScope(type);

        exerciseStatisticDataDaoConfig = daoConfigMap.get(ExerciseStatisticDataDao.class).clone();
        exerciseStatisticDataDaoConfig.initIdentityScope(type);

        hrpDataDaoConfig = daoConfigMap.get(HrpDataDao.class).clone();
        hrpDataDaoConfig.initIdentityScope(type);

        loginDebugDataDaoConfig = daoConfigMap.get(LoginDebugDataDao.class).clone();
        loginDebugDataDaoConfig.initIdentityScope(type);

        sleepDataDaoConfig = daoConfigMap.get(SleepDataDao.class).clone();
        sleepDataDaoConfig.initIdentityScope(type);

        sportDataDaoConfig = daoConfigMap.get(SportDataDao.class).clone();
        sportDataDaoConfig.initIdentityScope(type);

        weatherDataDaoConfig = daoConfigMap.get(WeatherDataDao.class).clone();
        weatherDataDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has been cloned and scoped, since each DAO
        // takes its config's identity scope at construction; passing this lets the DAO reach back
        // to the session.
        bpDataDao = new BpDataDao(bpDataDaoConfig, this);
        exerciseHrpDataDao = new ExerciseHrpDataDao(exerciseHrpDataDaoConfig, this);
        exercisePointDataDao = new ExercisePointDataDao(exercisePointDataDaoConfig, this);
        exerciseSportInfoDataDao = new ExerciseSportInfoDataDao(exerciseSportInfoDataDaoConfig, this);
        exerciseStatisticDataDao = new ExerciseStatisticDataDao(exerciseStatisticDataDaoConfig, this);
        hrpDataDao = new HrpDataDao(hrpDataDaoConfig, this);
        loginDebugDataDao = new LoginDebugDataDao(loginDebugDataDaoConfig, this);
        sleepDataDao = new SleepDataDao(sleepDataDaoConfig, this);
        sportDataDao = new SportDataDao(sportDataDaoConfig, this);
        weatherDataDao = new WeatherDataDao(weatherDataDaoConfig, this);

        // Registration maps each entity class to its DAO; without it, session-level calls such as
        // insert(entity) or load(class, key) for that class would find no DAO.
        registerDao(BpData.class, bpDataDao);
        registerDao(ExerciseHrpData.class, exerciseHrpDataDao);
        registerDao(ExercisePointData.class, exercisePointDataDao);
        registerDao(ExerciseSportInfoData.class, exerciseSportInfoDataDao);
        registerDao(ExerciseStatisticData.class, exerciseStatisticDataDao);
        registerDao(HrpData.class, hrpDataDao);
        registerDao(LoginDebugData.class, loginDebugDataDao);
        registerDao(SleepData.class, sleepDataDao);
        registerDao(SportData.class, sportDataDao);
        registerDao(WeatherData.class, weatherDataDao);
    }
    
    /**
     * Drops cached entities from each identity scope, so later loads read rows from the database
     * again instead of returning objects already held in memory.
     */
    public void clear() {
        bpDataDaoConfig.clearIdentityScope();
        exerciseHrpDataDaoConfig.clearIdentityScope();
        exercisePointDataDaoConfig.clearIdentityScope();
        exerciseSportInfoDataDaoConfig.clearIdentityScope();
        exerciseStatisticDataDaoConfig.clearIdentityScope();
        hrpDataDaoConfig.clearIdentityScope();
        loginDebugDataDaoConfig.clearIdentityScope();
        sleepDataDaoConfig.clearIdentityScope();
        sportDataDaoConfig.clearIdentityScope();
        weatherDataDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, and work done through it shares this
     * session's identity scope.
     */
    public BpDataDao getBpDataDao() {
        return bpDataDao;
    }

    public ExerciseHrpDataDao getExerciseHrpDataDao() {
        return exerciseHrpDataDao;
    }

    public ExercisePointDataDao getExercisePointDataDao() {
        return exercisePointDataDao;
    }

    public ExerciseSportInfoDataDao getExerciseSportInfoDataDao() {
        return exerciseSportInfoDataDao;
    }

    public ExerciseStatisticDataDao getExerciseStatisticDataDao() {
        return exerciseStatisticDataDao;
    }

    public HrpDataDao getHrpDataDao() {
        return hrpDataDao;
    }

    public LoginDebugDataDao getLoginDebugDataDao() {
        return loginDebugDataDao;
    }

    public SleepDataDao getSleepDataDao() {
        return sleepDataDao;
    }

    public SportDataDao getSportDataDao() {
        return sportDataDao;
    }

    public WeatherDataDao getWeatherDataDao() {
        return weatherDataDao;
    }

}
