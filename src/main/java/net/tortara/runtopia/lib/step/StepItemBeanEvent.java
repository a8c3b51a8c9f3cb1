/*
 * Plain event carrying a step count. The step service posts one on the EventBus every ten seconds
 * with only stepNum set, leaving stepEffectiveCount at zero.
 */
package net.tortara.runtopia.lib.step;

public class StepItemBeanEvent {

    public int stepNum;

    public int stepEffectiveCount;

    public int getStepEffectiveCount() {
        return stepEffectiveCount;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepEffectiveCount(int stepEffectiveCount) {
        this.stepEffectiveCount = stepEffectiveCount;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }
}
