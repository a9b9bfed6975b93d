/*
 * Resume state for HealthConnectHelper.fetchGrantedPermissions: j records the result, sets the
 * sign bit of label and calls that method again with this object.
 */
package app.health;

public final class StepsContinuation extends Y1.c_2 {
  public int label;
  public final HealthConnectHelper owner;
  public Object result;

  public StepsContinuation(HealthConnectHelper owner, Y1.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object j(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return this.owner.fetchGrantedPermissions(null, this);
  }
}
