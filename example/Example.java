import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import vip.toolbox.commons.model.Response;
import vip.toolbox.commons.util.DateUtils;
import vip.toolbox.commons.util.HttpUtils;
import vip.toolbox.commons.util.StrUtils;
import vip.toolbox.commons.util.VersionUtils;

public class Example {

    public static class Echo {
        public String method;
        public String path;
        public String query;
        public String contentType;
        public String body;
    }

    public static void main(final String[] args) throws Exception {
        final LocalDate today = LocalDate.now();
        System.out.println("now: " + DateUtils.getCurrent());
        System.out.println("today is a work day: " + DateUtils.isWork(today));
        System.out.println("this week: " + DateUtils.getWeekOfStart(today) + " to " + DateUtils.getWeekOfEnd(today));
        System.out.println("next three days: " + DateUtils.getRangeAllList(today, today.plusDays(2)));
        System.out.println("now lies in today: " + DateUtils.contain(LocalDateTime.now(), today.atStartOfDay(), today.plusDays(1).atStartOfDay()));
        System.out.println("month over month: " + DateUtils.getContrastInfo(DateUtils.ContrastType.MONTH, today));
        System.out.println("length of \"hi 😀\": " + StrUtils.getStrLengthSupportEmoji("hi 😀"));
        System.out.println("1.10 vs 1.9: " + VersionUtils.versionCompare("1.10", "1.9"));

        final String url = args[0] + "/users";
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "Ann Lee");
        params.put("page", 2);
        System.out.println("query: " + HttpUtils.buildQuery(params));
        final Response<Echo> response = HttpUtils.getResponse(url, params, Echo.class);
        System.out.println("GET code " + response.getCode() + ": " + response.getData().method + " " + response.getData().path + "?" + response.getData().query);
        System.out.println("form POST: " + HttpUtils.post(url, params));
        System.out.println("JSON POST: " + HttpUtils.postJson(url, params));
    }
}
