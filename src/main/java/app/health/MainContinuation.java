/*
 * Resume state for MainActivity.buildStatusJson: j stores the resumed result, sets the sign bit of
 * label and calls buildStatusJson again with this object.
 */
package app.health;

import com.vallezo.app.MainActivity;

public final class MainContinuation extends Y1.c_2 {
  public MainActivity activity;
  public String tag;
  public int label;
  public final MainActivity owner;
  public Object result;

  public MainContinuation(MainActivity owner, Y1.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object j(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return MainActivity.buildStatusJson(this.owner, this);
  }
}
