// Stands in for the control server (service SB103015) and the platform's micro-service list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;

final class ControlApi {

    final Http http = new Http(null);

    ControlApi(Map<String, String> services) {
        // the control data: forbidden time windows ("HH:mm"–"HH:mm", optional ISO week days 1–7) and whether now is in one
        http.on("GET|POST", "/api/v1/control/forbidTime", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("schoolId", r.s("schoolId"));
            o.addProperty("userId", r.s("userId"));
            o.addProperty("forbidden", forbiddenNow());
            o.add("forbidTimes", Servers.forbidTimes());
            return Http.ok(o);
        });
        // the micro-service list: service id → base URL
        http.on("GET|POST", "/api/v1/micro/services", r -> {
            if (Servers.serviceListFails) throw new Http.Fail(503, "服务列表暂不可用");
            return Http.ok(services);
        });
    }

    /** True when the current time falls in one of the forbidden windows. */
    static boolean forbiddenNow() {
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement el : Servers.forbidTimes()) {
            JsonObject w = el.getAsJsonObject();
            JsonArray days = w.has("weekDays") ? w.getAsJsonArray("weekDays") : null;
            if (days != null && days.size() > 0 && !days.toString().matches(".*\\b" + now.getDayOfWeek().getValue() + "\\b.*")) continue;
            LocalTime from = LocalTime.parse(w.get("startTime").getAsString()), to = LocalTime.parse(w.get("endTime").getAsString());
            LocalTime t = now.toLocalTime();
            if (from.isBefore(to) ? !t.isBefore(from) && t.isBefore(to) : !t.isBefore(from) || t.isBefore(to)) return true;
        }
        return false;
    }
}
