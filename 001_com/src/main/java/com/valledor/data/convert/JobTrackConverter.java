/*
 * Lets greenDAO store a JobTrack property as a JSON text column. Gson serialises on write and
 * parses on read. Null maps to null in both directions, so empty columns round-trip without error.
 */
package com.valledor.data.convert;

import com.google.gson.Gson;
import com.valledor.data.bean.JobTrack;

import org.greenrobot.greendao.converter.PropertyConverter;

public class JobTrackConverter implements PropertyConverter<JobTrack, String> {

    /**
     * One Gson instance serves both directions, and Gson is thread-safe once built.
     */
    private Gson gson = new Gson();

    @Override
    public JobTrack convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            return gson.fromJson(databaseValue, JobTrack.class);
        }
    }

    @Override
    public String convertToDatabaseValue(JobTrack entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return gson.toJson(entityProperty);
        }
    }
}
