/*
 * Resume state for StepSync.syncSteps: j stores the resumed value in input, sets the sign bit of
 * label and calls syncSteps again with a null first argument and this object.
 */
package app.health;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

public final class PrefsContinuation extends Y1.c_2 {
  public SharedPreferences prefs;
  public String key;
  public Context context;
  public Integer version;
  public StepSync owner;
  public final StepSync owner2;
  public int label;
  public Object input;
  public Object value;

  public PrefsContinuation(StepSync owner, Y1.c_2 completion) {
    super(completion);
    this.owner2 = owner;
  }

  @Override
  public final Object j(Object obj) throws JSONException {
    this.input = obj;
    this.label |= Integer.MIN_VALUE;
    return this.owner2.syncSteps(null, this);
  }
}
