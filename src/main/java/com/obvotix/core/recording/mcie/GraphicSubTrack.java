/*
 * Holds one frame of a puppet's recorded state: x and y position, per-axis scale, rotation and a
 * byte Z position. Its start frame, frame count and repetition counter always read zero, and both
 * counter setters ignore their input.
 */
package com.obvotix.core.recording.mcie;

public class GraphicSubTrack implements IGraphicPuppetSubTrack
{
    public float mPosX = 0;
    public float mPosY = 0;
    public float mScaleX = 0;
    /**
     * A zero value here makes playSubTrack use mScaleX for both axes.
     */
    public float mScaleY = 0;
    public float mRotation = 0;
    public byte mZPosition = 0;
    
    
    public GraphicSubTrack(float posX, float posY, float scaleX, float scaleY, float rotation, byte zPos )
    {
        super();
        mPosX = posX;
        mPosY = posY;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mRotation = rotation;
        mZPosition = zPos;
    }

    @Override
    public long getStartFrame() {
        return 0;
    }

    @Override
    public long getNumberOfFrames() {
        return 0;
    }

    @Override
    public int getRepetitionCounter() {
        return 0;
    }

    @Override
    public void setRepeitionCounter(int repNo) {
    }

    @Override
    public void incrementRepetitionCounter() {
        
    }
}
