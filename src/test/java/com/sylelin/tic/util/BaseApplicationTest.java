/*
 * Checks that a draft saved in the logged-out database survives login. After a username and token
 * are set, mergeCommonDb switches the session to the user's database and keeps the draft, along
 * with the city table. The test first calls change2Db with the common name, so state left by an
 * earlier test does not decide which database the draft goes into. The last part opens the user's
 * database through a fresh DaoMaster, which checks the merged data is on disk.
 */
package com.sylelin.tic.util;

import com.sylelin.tic.TestServer;
import com.sylelin.tic.gen.dao.CityInfo;
import com.sylelin.tic.gen.dao.CityInfoDao;
import com.sylelin.tic.gen.dao.DaoMaster;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /**
     * Returns the sids of drafts whose NoteType is 1, oldest CreateTime first, so the asserted
     * lists compare in a fixed order.
     */
    private static List<String> paperSids(DraftDao dao) {
        // the archive's query (DraftPaperFragment.loadData)
        List<String> sids = new ArrayList<>();
        for (Draft d : dao.queryBuilder().where(DraftDao.Properties.NoteType.eq(1))
                .orderAsc(DraftDao.Properties.CreateTime).list()) {
            sids.add(d.getSid());
        }
        return sids;
    }

    @Test
    public void draftSavedBeforeLoginIsKeptByTheUsersDatabaseWithTheCities() {
        BaseApplication.change2Db(Constants.DataBase.DB_NAME); // logged out (a test before may have logged in)
        Draft draft = new Draft();
        draft.setSid("s1");
        draft.setNoteType(1);
        draft.setState(0);
        draft.setCreateTime(1000L);
        BaseApplication.getDaoSession().getDraftDao().insert(draft);
        assertEquals(Arrays.asList("s1"), paperSids(BaseApplication.getDaoSession().getDraftDao()));

        Global.setUsername("13800138000");
        Global.setToken("token");
        BaseApplication.mergeCommonDb();

        assertEquals(Arrays.asList("s1"), paperSids(BaseApplication.getDaoSession().getDraftDao()));
        List<String> provinces = new ArrayList<>();
        for (CityInfo c : BaseApplication.getDaoSession().getCityInfoDao().queryBuilder()
                .where(CityInfoDao.Properties.Level.eq(1)).list()) {
            provinces.add(c.getName());
        }
        assertEquals(Arrays.asList("北京市", "上海市", "江苏省", "浙江省", "河南省", "广东省"), provinces);

        // the next start opens the user's database by getDaoSession's name: the same data is there
        DaoMaster next = new DaoMaster(new DaoMaster.DevOpenHelper(BaseApplication.getContext(),
                MD5Utils.GetMD5Code("13800138000v3"), null).getWritableDatabase());
        // A separate DaoMaster and helper read the file itself, so this passes only if the merge
        // was written to disk and not just held in the current session.
        assertEquals(Arrays.asList("s1"), paperSids(next.newSession().getDraftDao()));
        assertEquals(6, next.newSession().getCityInfoDao().queryBuilder().where(CityInfoDao.Properties.Level.eq(1)).count());
    }
}
