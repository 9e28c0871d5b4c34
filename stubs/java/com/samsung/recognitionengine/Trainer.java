/* Stand-in for the pen recognition engine's trainer: collects reference signatures into a user model. */
package com.samsung.recognitionengine;

public class Trainer {
    public enum EResult { RES_OK, RES_TOO_SIMPLE, RES_NOT_SIMILAR }
    public enum SimplicityLevel { SimplicityLevel_Low, SimplicityLevel_Medium, SimplicityLevel_High }

    private final UserModel model = new UserModel();
    private boolean validateNext, simplicityChecking;
    private SimplicityLevel simplicityLevel = SimplicityLevel.SimplicityLevel_Low;

    public void setValidateNextSignature(boolean validate) { validateNext = validate; }
    public void setSimplicityChecking(boolean checking) { simplicityChecking = checking; }
    public void setSimplicityLevel(SimplicityLevel level) { simplicityLevel = level; }

    public long getSignaturesNumber() {
        return model.getSignaturesNumber();
    }

    /** A signature with too few points, or one unlike those given before, is refused. */
    public EResult addSignature(Signature signature) {
        int points = 0;
        for (Stroke stroke : signature.items)
            points += stroke.size();
        if (simplicityChecking && points < 8 * (simplicityLevel.ordinal() + 1))
            return EResult.RES_TOO_SIMPLE;
        if (validateNext && model.isValid() && UserModel.distance(model.signatures.get(0), signature) > Verifier.StrictnessLevel.StrictnessLevel_Low.tolerance)
            return EResult.RES_NOT_SIMILAR;
        model.signatures.add(signature);
        return EResult.RES_OK;
    }

    public UserModel trainModel() {
        return model;
    }
}
