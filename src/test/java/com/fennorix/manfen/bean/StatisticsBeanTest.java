package com.fennorix.manfen.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

public class StatisticsBeanTest {

    /** The players read the built bean as the JSON extra statistics_action_content. */
    @Test
    public void builderCarriesEveryFieldIntoTheJsonExtra() {
        StatisticsBean bean = new StatisticsBean.Builder().setVideoId("videoId").setSection("section")
                .setTopics("topics").setkIds("kIds").setSubjectId("subjectId")
                .setHomeworkPlatformId("homeworkPlatformId").setCourseMode("courseMode")
                .setChannelCode("channelCode").setBeginTime("beginTime").setEndTime("endTime")
                .setDuration("duration").setCourseTitle("courseTitle").setVideoTheme("videoTheme")
                .setResultState("resultState").setContentCode("contentCode").builder();
        JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
        assertEquals(15, json.size());
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            assertEquals(e.getKey(), e.getValue().getAsString());
        }
    }
}
