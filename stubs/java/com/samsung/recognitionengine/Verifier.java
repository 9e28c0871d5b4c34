/* Stand-in for the pen recognition engine's verifier: a signature is authentic when its shape lies close to one of the model's. */
package com.samsung.recognitionengine;

public class Verifier {
    public enum StrictnessLevel {
        StrictnessLevel_Low(0.2f), StrictnessLevel_Medium(0.12f), StrictnessLevel_High(0.07f);

        final float tolerance;

        StrictnessLevel(float tolerance) {
            this.tolerance = tolerance;
        }
    }

    private final UserModel model;
    private StrictnessLevel level = StrictnessLevel.StrictnessLevel_High;
    private boolean addExtraSignatures;

    public Verifier(UserModel model) {
        this.model = model;
    }

    public void setStrictnessLevel(StrictnessLevel level) { this.level = level; }
    public void setAddExtraSignatures(boolean add) { addExtraSignatures = add; }

    public UserModel getModel() {
        return model;
    }

    public boolean isAuthentic(Signature signature) {
        for (Signature known : model.signatures) {
            if (UserModel.distance(known, signature) <= level.tolerance) {
                if (addExtraSignatures)
                    model.signatures.add(signature);
                return true;
            }
        }
        return false;
    }
}
