// Stand-in for the device's Health Connect service (the "healthconnect" system service, which this host
// lacks): the platform HealthConnectManager around a service that holds the granted health permissions and
// the steps, sleep and resting heart-rate records a run gives it, and answers reads and aggregates from them.
package health;

import android.app.SystemServiceRegistry;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.AggregateResult;
import android.health.connect.HealthConnectManager;
import android.health.connect.aidl.AggregateDataRequestParcel;
import android.health.connect.aidl.AggregateDataResponseParcel;
import android.health.connect.aidl.IAggregateRecordsResponseCallback;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.aidl.IReadRecordsResponseCallback;
import android.health.connect.aidl.ReadRecordsRequestParcel;
import android.health.connect.aidl.ReadRecordsResponseParcel;
import android.health.connect.aidl.RecordsParcel;
import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.InstantRecord;
import android.health.connect.datatypes.IntervalRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.RecordTypeIdentifier;
import android.health.connect.datatypes.RestingHeartRateRecord;
import android.health.connect.datatypes.SleepSessionRecord;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.internal.datatypes.RecordInternal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class HealthConnectStandIn implements InvocationHandler {
  private static final int GRANTED = PackageInfo.REQUESTED_PERMISSION_GRANTED;

  private final Context context;
  private final List<Record> records = new ArrayList<>();

  private HealthConnectStandIn(Context context) {
    this.context = context;
  }

  /** Serves Health Connect to the app of [context], with nothing granted and no records. */
  public static HealthConnectStandIn install(Context context) throws Exception {
    HealthConnectStandIn standIn = new HealthConnectStandIn(context);
    IHealthConnectService service = (IHealthConnectService) Proxy.newProxyInstance(
        IHealthConnectService.class.getClassLoader(), new Class<?>[] {IHealthConnectService.class}, standIn);
    Constructor<HealthConnectManager> constructor =
        HealthConnectManager.class.getDeclaredConstructor(Context.class, IHealthConnectService.class);
    constructor.setAccessible(true);
    HealthConnectManager manager = constructor.newInstance(context, service);
    Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
    Object served = Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[] {fetcher},
        (proxy, method, args) -> method.getName().equals("getService") ? manager : null);
    registry("SYSTEM_SERVICE_FETCHERS").put(Context.HEALTHCONNECT_SERVICE, served);
    registry("SYSTEM_SERVICE_NAMES").put(HealthConnectManager.class, Context.HEALTHCONNECT_SERVICE);
    return standIn.grant();
  }

  /** Takes Health Connect away again (the host's resetter knows no such service). */
  public static void uninstall() throws Exception {
    registry("SYSTEM_SERVICE_FETCHERS").remove(Context.HEALTHCONNECT_SERVICE);
    registry("SYSTEM_SERVICE_NAMES").remove(HealthConnectManager.class);
  }

  @SuppressWarnings("unchecked")
  private static Map<Object, Object> registry(String name) throws Exception {
    Field field = SystemServiceRegistry.class.getDeclaredField(name);
    field.setAccessible(true);
    return (Map<Object, Object>) field.get(null);
  }

  /** Grants the app exactly these health permissions (its other requested health permissions are denied). */
  public HealthConnectStandIn grant(String... permissions) {
    PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
    List<String> granted = Arrays.asList(permissions);
    for (int i = 0; i < info.requestedPermissions.length; i++) {
      if (info.requestedPermissions[i].startsWith("android.permission.health.")) {
        info.requestedPermissionsFlags[i] = granted.contains(info.requestedPermissions[i])
            ? info.requestedPermissionsFlags[i] | GRANTED : info.requestedPermissionsFlags[i] & ~GRANTED;
      }
    }
    return this;
  }

  public HealthConnectStandIn steps(Instant start, Instant end, long count) {
    records.add(new StepsRecord.Builder(metadata(), start, end, count).build());
    return this;
  }

  public HealthConnectStandIn sleep(Instant start, Instant end) {
    records.add(new SleepSessionRecord.Builder(metadata(), start, end).build());
    return this;
  }

  public HealthConnectStandIn restingHeartRate(Instant time, long beatsPerMinute) {
    records.add(new RestingHeartRateRecord.Builder(metadata(), time, beatsPerMinute).build());
    return this;
  }

  private Metadata metadata() {
    return new Metadata.Builder().setId(UUID.randomUUID().toString())
        .setDataOrigin(new DataOrigin.Builder().setPackageName(context.getPackageName()).build()).build();
  }

  /** The records of [type] whose time (an interval's start) lies in [start, end) (epoch millis). */
  private List<Record> inRange(int type, long start, long end) {
    List<Record> found = new ArrayList<>();
    for (Record record : records) {
      Instant time = record instanceof IntervalRecord
          ? ((IntervalRecord) record).getStartTime() : ((InstantRecord) record).getTime();
      if (record.getRecordType() == type && time.toEpochMilli() >= start && time.toEpochMilli() < end) {
        found.add(record);
      }
    }
    return found;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
    switch (method.getName()) {
      case "aggregateRecords": {
        AggregateDataRequestParcel request = (AggregateDataRequestParcel) args[1];
        Map<Integer, AggregateResult<?>> results = new HashMap<>();
        for (int id : request.getAggregateIds()) {
          // Only the steps total can be aggregated here, and any other aggregate id throws. The
          // platform Health Connect service also aggregates other metrics, such as distance and
          // heart rate.
          if (id != StepsRecord.STEPS_COUNT_TOTAL.getAggregationTypeIdentifier()) {
            throw new UnsupportedOperationException("aggregate " + id);
          }
          List<Record> steps = inRange(RecordTypeIdentifier.RECORD_TYPE_STEPS, request.getStartTime(), request.getEndTime());
          long total = 0;
          for (Record record : steps) total += ((StepsRecord) record).getCount();
          if (!steps.isEmpty()) {
            results.put(id, new AggregateResult<>(total).setDataOrigins(List.of(context.getPackageName()))
                .setZoneOffset(ZoneId.systemDefault().getRules().getOffset(Instant.now())));
          }
        }
        ((IAggregateRecordsResponseCallback) args[2]).onResult(
            new AggregateDataResponseParcel(List.of(new AggregateRecordsResponse<>(results))));
        return null;
      }
      case "readRecords": {
        ReadRecordsRequestParcel request = (ReadRecordsRequestParcel) args[1];
        List<RecordInternal<?>> found = new ArrayList<>();
        for (Record record : inRange(request.getRecordType(), request.getStartTime(), request.getEndTime())) {
          found.add(record.toRecordInternal());
        }
        ((IReadRecordsResponseCallback) args[2]).onResult(new ReadRecordsResponseParcel(new RecordsParcel(found), -1));
        return null;
      }
      default:
        // Any other service call, such as inserting, updating or deleting records, throws
        // UnsupportedOperationException here, while the platform service carries it out.
        throw new UnsupportedOperationException(method.getName());
    }
  }
}
