/*
 * Maps work split into equal steps onto a 0-100 scale and hands each value to the subclass's
 * writeProgress. Call startHierarchicalProgress first to set the step count. setStepProgress then
 * reports a percentage within the current step, and nextStep jumps to that step's end and makes it
 * the base for the next one. The fields are transient, so Java serialization skips them.
 */
package com.company.product.services.core.progress;

public abstract class MultistepProgressListener {

    private transient int stepCount = 0;

    private transient int currentStep = 0;

    private transient int stepStartProgress = 0;

    private transient double stepIncrementValue = 1.0D;

    public MultistepProgressListener startHierarchicalProgress(int stepCount) {
        this.stepCount = stepCount;
        this.currentStep = 0;
        this.stepStartProgress = 0;
        // Works out to 1/stepCount: with 4 steps it is 0.25, so setStepProgress(50) writes
        // stepStartProgress + 12.
        this.stepIncrementValue = 100.0 / this.stepCount / 100.0;

        return this;
    }

    public void setStepProgress(double percentage) {
        int newProgress = stepStartProgress + (int) Math.floor(percentage * stepIncrementValue);

        writeProgress(newProgress);
    }

    public void nextStep() {
        // The boundary comes from the step index rather than from adding increments: with 3 steps,
        // successive calls write 33, 66, then 100.
        int newProgress = (int) Math.floor((++currentStep) * (100.0 / stepCount));

        writeProgress(newProgress);
        stepStartProgress = newProgress;
    }

    public abstract void writeProgress(int progress);

}
