/*
 * Asks the infrastructure service for this application's performance agents and sets each local
 * agent's active state to the enabled flag returned for it. The response is one JSON object whose
 * keys are agent names and whose values are objects with an "enabled" boolean. Each agent is
 * created or looked up through the LogMonitor singleton and then switched on or off there.
 */
package com.ralvetix.eis.logsvc.perf;

import com.ralvetix.eis.logsvc.utils.LogMonitor;
import com.ralvetix.eis.logsvc.utils.LogSvcRunnable;
import com.ralvetix.eis.logsvc.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfAgentStoreMonitorTask extends LogSvcRunnable {
    private static Logger log = LoggerFactory.getLogger(PerfAgentStoreMonitorTask.class);

    @Override
    public void doRun() {
        String urlStr = "";
        try {
            
            urlStr = LogUtils.getInfrastructureURL()+"/commonlogging/getPerfAgents/"+URLEncoder.encode(LogUtils.getApplicationName(), "UTF-8");
            // URLEncoder turns spaces into "+", which a path would keep as a literal plus, so they
            // become %20. For example, "My App" turns into "My%20App".
            urlStr = urlStr.replace("+", "%20");
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            // A status other than 200 is ignored, and all agents stay as they are.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder strBuilder = new StringBuilder();
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "UTF8"));
                String line;
                while ((line = rd.readLine()) != null) {
                    // Line breaks are dropped, since JSON parses without them.
                    strBuilder.append(line);
                }
                rd.close();
                conn.disconnect();
                JSONObject result = new JSONObject(strBuilder.toString());
                Iterator<?> keys = result.keys();

                while (keys.hasNext()) {
                    String agentName = (String) keys.next();
                    // Entries whose value is not a JSON object are skipped, and one without an
                    // "enabled" key throws and ends the whole run.
                    if (result.get(agentName) instanceof  JSONObject) {
                        JSONObject agent = (JSONObject) result.get(agentName);
                        boolean enabled = agent.getBoolean("enabled");
                        PerfStatsCollectorAgent perf = LogMonitor.getInstance().createAgent(agentName, enabled);
                        // Only a mismatch causes a change: enabled true with an inactive agent
                        // enables it, and false with an active agent disables it.
                        if (perf.isPerfAgentActive() != enabled && enabled) {
                            LogMonitor.getInstance().enablePerfAgent(agentName);
                        } else if (perf.isPerfAgentActive() != enabled && !enabled) {
                            LogMonitor.getInstance().disablePerfAgent(agentName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.warn("Error Getting from: "+urlStr, e);
            e.printStackTrace();
        }
    }
}
