// Stand-in for Minecraft's Options: the movement keys and the camera type.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping(), f_92087_ = new KeyMapping(), f_92089_ = new KeyMapping(), f_92091_ = new KeyMapping();
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }
}
