// Stand-in for the native library kobold behind com.bosch.de.tt.kobold.DataLogApi (a Robolectric
// shadow): data logs read from a CSV file of "time,signal,value" lines, each with an id; their
// metadata, and per signal (options {"signal": NAME}) the count of each value (discrete), the
// minimum, maximum and mean (range) and the count of each value other than 0 (errors).
package com.bosch.de.tt.standin;

import static com.bosch.de.tt.standin.ShadowKoboldApi.JSON;
import static com.bosch.de.tt.standin.ShadowKoboldApi.answer;
import static com.bosch.de.tt.standin.ShadowPukLibWrapperJNI.json;

import com.bosch.de.tt.kobold.DataLogApi;
import com.bosch.de.tt.kobold.StringCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

@Implements(DataLogApi.class)
public class ShadowDataLogApi {
  private static final Map<Long, DataLog> dataLogs = new LinkedHashMap<>();
  private static long nextId = 1;

  private static final class DataLog {
    final String path;
    final List<String[]> records = new ArrayList<>();

    DataLog(String path) throws Exception {
      this.path = path;
      for (String line : Files.readAllLines(Paths.get(path))) {
        String[] record = line.split(",", 3);
        if (record.length != 3) {
          throw new IllegalArgumentException("not a data log line: " + line);
        }
        records.add(record);
      }
    }

    List<String> values(String options) throws Exception {
      String signal = JSON.readTree(options).path("signal").asText();
      List<String> values = new ArrayList<>();
      for (String[] record : records) {
        if (record[1].equals(signal)) {
          values.add(record[2]);
        }
      }
      return values;
    }
  }

  /** Back to no data logs, for a test that needs that. */
  public static synchronized void reset() {
    dataLogs.clear();
    nextId = 1;
  }

  private static synchronized DataLog dataLog(long id) {
    DataLog dataLog = dataLogs.get(id);
    if (dataLog == null) {
      throw new IllegalArgumentException("no data log with id " + id);
    }
    return dataLog;
  }

  @Implementation
  protected static void create(String datalogString, StringCallback cb) {
    answer(cb, () -> {
      DataLog dataLog = new DataLog(datalogString);
      synchronized (ShadowDataLogApi.class) {
        dataLogs.put(nextId, dataLog);
        return String.valueOf(nextId++);
      }
    });
  }

  @Implementation
  protected static void destroy(long id, StringCallback cb) {
    answer(cb, () -> {
      dataLog(id);
      synchronized (ShadowDataLogApi.class) {
        dataLogs.remove(id);
      }
      return String.valueOf(id);
    });
  }

  @Implementation
  protected static void getMetadata(long id, StringCallback cb) {
    answer(cb, () -> {
      DataLog dataLog = dataLog(id);
      TreeSet<String> signals = new TreeSet<>();
      TreeSet<String> times = new TreeSet<>();
      for (String[] record : dataLog.records) {
        times.add(record[0]);
        signals.add(record[1]);
      }
      return json("path", dataLog.path, "records", dataLog.records.size(), "signals", signals,
          "start", times.isEmpty() ? null : times.first(), "end", times.isEmpty() ? null : times.last());
    });
  }

  @Implementation
  protected static void getDiscreteAggregation(long id, String options, StringCallback cb) {
    answer(cb, () -> {
      Map<String, Integer> counts = new TreeMap<>();
      dataLog(id).values(options).forEach(value -> counts.merge(value, 1, Integer::sum));
      return json("counts", counts);
    });
  }

  @Implementation
  protected static void getRangeAggregation(long id, String options, StringCallback cb) {
    answer(cb, () -> {
      DoubleSummaryStatistics range = dataLog(id).values(options).stream()
          .mapToDouble(Double::parseDouble).summaryStatistics();
      if (range.getCount() == 0) {
        return json("count", 0);
      }
      return json("count", range.getCount(), "min", range.getMin(), "max", range.getMax(), "mean", range.getAverage());
    });
  }

  @Implementation
  protected static void getErrorAggregation(long id, String options, StringCallback cb) {
    answer(cb, () -> {
      Map<String, Integer> errors = new TreeMap<>();
      for (String value : dataLog(id).values(options)) {
        if (!value.equals("0")) {
          errors.merge(value, 1, Integer::sum);
        }
      }
      return json("errors", errors);
    });
  }
}
