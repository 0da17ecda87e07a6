/*
 * Checks that JobDatabaseManager keeps a separate database per job directory. The test creates the
 * database with init, then writes a job, a track point and a template track point through the
 * DaoSession. It closes the database and reopens it with open to prove the rows were persisted,
 * then queries and deletes them.
 */
package com.valledor.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valledor.data.bean.Job;
import com.valledor.data.bean.JobTemplateTrack;
import com.valledor.data.bean.JobTrack;
import com.valledor.data.gen.DaoSession;
import com.valledor.data.gen.JobDao;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.HostRunner;

@RunWith(HostRunner.class)
public class JobDatabaseManagerTest {

    @Test
    public void jobsAndTracksAreSavedQueriedAndDeletedInTheJobsOwnDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        String jobPath = JobDatabaseManager.BASE_JOB_DB_PATH + "field-7";
        JobDatabaseManager manager = JobDatabaseManager.getInstance();
        // open returns false while no database exists yet at the job path, which is why init is
        // needed first.
        assertFalse(manager.open(context, jobPath));

        manager.init(context, jobPath);
        DaoSession session = manager.obtainJobDaoSession();
        session.getJobDao().insert(new Job(null, 1L, 2L, "field 7", 12.5, 90, 3000, 1, jobPath));
        session.getJobTrackDao().insert(new JobTrack(null, 31.2, 121.5, 4, 4, 2.5, 90, 3L, 1, 0, 0, 0, 0, 0));
        session.getJobTemplateTrackDao().insert(new JobTemplateTrack(null, 31.3, 121.6, 4, 4, 0, 90, 4L, 0, 0, 0, 0, 0, 0));
        // Closing before reopening makes the later reads come from the file, not from the session
        // still in memory.
        manager.close();

        // The database file sits inside the job's own directory under DB_NAME.
        assertTrue(new File(jobPath, JobDatabaseManager.DB_NAME).isFile());
        assertTrue(manager.open(context, jobPath));
        session = manager.obtainJobDaoSession();
        Job job = session.getJobDao().queryBuilder().where(JobDao.Properties.Name.eq("field 7")).unique();
        assertEquals(12.5, job.getWidth(), 0);
        assertEquals(121.5, session.getJobTrackDao().loadAll().get(0).getLongitude(), 0);
        assertEquals(31.3, session.getJobTemplateTrackDao().loadAll().get(0).getLatitude(), 0);

        session.getJobDao().delete(job);
        session.getJobTrackDao().deleteAll();
        // Summing both counts checks two tables with one assertion. The template track table is
        // not cleared, so it is left out of the sum.
        assertEquals(0, session.getJobDao().count() + session.getJobTrackDao().count());
    }
}
