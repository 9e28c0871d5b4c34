/*
 * Rebuilds a saved project and its slides from JSON read through ProjectStorage and
 * ProjectJsonStore. loadProject fills a Project with its template, colors, recording time, image,
 * document, audio and video assets and metadata, then reads each scene, records an InfoSlide and
 * loads the slide only to retain the assets its puppets use. loadSlide splits a scene into a
 * canvas of up to three layers and an optional audio controller, and createPuppet turns each layer
 * entry into a puppet by its Type and links recorded tracks by unique ID. The platformHandler
 * field is shared: loadProject replaces it from the metadata platform, and createTextPuppet
 * applies it only when scaleText is true.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.conversion.StyleMapper;
import com.obvotix.core.mcie2.types.MCAudioState;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCFontStyle;
import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.mcie2.types.MCRect;
import com.obvotix.core.mcie2.types.MCShadow;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.mcie2.types.MCTextAlignment;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.AudioAsset;
import com.obvotix.core.slides.files.paths.DocumentAsset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.slides.files.paths.VideoAsset;
import com.obvotix.core.texttool.scaling.LegacyTextScaler;
import com.obvotix.core.texttool.scaling.PlatformTextScalerFactory;
import com.obvotix.core.texttool.scaling.TextScaler;
import com.obvotix.core.puppets.AscendingLayerComparator;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.ImageAssetRect;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCShapePuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTextPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCVideoPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCWebPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.tools.shape.ShapeType;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.texttool.TextStyleSettings;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.Preconditions;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Loads a project from save data.
 */
public final class ProjectLoader {

    /**
     * Scaler applied to text styles when loadSlide runs with scaleText true. It starts as a
     * LegacyTextScaler with no version set and is replaced inside loadProject, so a slide loaded
     * with scaling before loadProject has run uses the legacy scaler.
     */
    private TextScaler platformHandler = null;

    /**
     * The loader keeps the legacy scaler until loadProject swaps in the scaler chosen for the
     * platform recorded in the project metadata.
     */
    public ProjectLoader() {
        this.platformHandler = new LegacyTextScaler();
    }

    /**
     * Loads the saved project data into the given project.
     */
    public final void loadProject(Project project, String projectName) {

        // load project specific variables
        ProjectStorage.selectProject(projectName);
        // ProjectJsonStore.loadProject takes no project argument, so it is called right after
        // projectName has been selected through ProjectStorage.
        JSONObject projectMap = ProjectJsonStore.loadProject();

        // A null map ends the load before any field of project is touched, and nothing is reported
        // to the caller; the Project stays as it was passed in.
        if (projectMap == null) {
            return;
        }

        // Scenes holds the scene file names in their stored order; each name is later given both
        // to ProjectJsonStore.loadScene and to the InfoSlide built for that scene.
        JSONArray scenes = (JSONArray) projectMap.get("Scenes");
        Preconditions.checkNotNull(scenes, "scenes is null");

        // Both the Scenes and CurrentScenes arrays are required entries of the project map and are
        // checked before anything is copied onto the project.
        JSONArray currentScenes =
            (JSONArray) projectMap.get("CurrentScenes");
        Preconditions.checkNotNull(currentScenes, "currentScenes is null");

        // The generic stored fields are copied onto the project first, before the typed setters
        // below apply the template, colors and recording time from their own entries.
        ProjectJsonStore.fillObjectData(projectMap, project);

        // The Template entry is required. It becomes the project's MCTemplate and also seeds the
        // template type and the three user fill and three user stroke colors, which are copied
        // into the project's own color fields.
        Map templateMap = (Map) projectMap.get("Template");
        Preconditions.checkNotNull(templateMap, "templateMap is null");
        MCTemplate template = new MCTemplate(templateMap);
        project.setTemplate(template);
        project.setTemplateType(template.getTemplateType());
        project.setUserColor1(template.getUserFillColor1());
        project.setUserColor2(template.getUserFillColor2());
        project.setUserColor3(template.getUserFillColor3());
        project.setLineColor1(template.getUserStrokeColor1());
        project.setLineColor2(template.getUserStrokeColor2());
        project.setLineColor3(template.getUserStrokeColor3());

        // The project-level Time entry is required and sets the overall recording time; each scene
        // has its own Time entry, which is read separately in the scene loop.
        Map prjTimeJsonObject = (Map) projectMap.get("Time");
        Preconditions.checkNotNull(prjTimeJsonObject, "prjTimeJSON is null");
        project.setRecordingTime(new MCTime(prjTimeJsonObject));

        // Asset lists are optional: a null assets map or a missing ImageAssets entry leaves the
        // list null and that asset kind is skipped. uniqueID, name, ext and size are shared by the
        // loops below and cleared before each field is read.
        JSONObject assetsMap = ProjectJsonStore.loadAssets();
        JSONArray imageAssets = null;
        JSONObject imageAsset = null;
        String uniqueID = null;
        String name = null;
        String ext = null;
        MCSize size = null;

        // A non-array ImageAssets value fails the JSONArray cast; the catch turns that into no
        // image assets instead of a failed load.
        if (assetsMap != null) {
            try {
                imageAssets = (JSONArray) assetsMap.get("ImageAssets");
            }
            catch (Exception ex) {
                imageAssets = null;
            }
        }

        // Each image entry becomes an ImageAsset from its Name, Extension and Size, with the size
        // truncated to int; a stored 640.5 by 480.9 gives 640 by 480.
        if (imageAssets != null) {
            for (int i = 0; i < imageAssets.size(); ++i) {
                // Cleared first so this entry cannot reuse the previous entry's object; a null
                // element is skipped with continue.
                imageAsset = null;
                try {
                    imageAsset = (JSONObject) imageAssets.get(i);
                    if (imageAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                // Each field is read in its own try, so a missing or mistyped field leaves only
                // that field null: a UniqueID stored as a number fails the String cast and the
                // catch keeps null.
                uniqueID = null;
                try {
                    uniqueID = (String) imageAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                name = null;
                try {
                    name = (String) imageAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                ext = null;
                try {
                    ext = (String) imageAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                // Size is parsed from its own map into an MCSize, whose float width and height are
                // cast to int for the asset constructor.
                size = null;
                try {
                    Map sizeMap = (Map) imageAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset =
                    new ImageAsset(name, ext, (int) size.mWidth, (int) size.mHeight);
                // The unique ID is set after construction, then fillObjectData copies the
                // remaining stored fields onto the asset before it joins the project.
                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(imageAsset, asset);

                // Assets are added in file order within each kind, and the kinds come in the order
                // images, documents, audio, video.
                project.addAsset(asset);
            }
        }

        // Document assets follow the same optional-list pattern as images: a missing or non-array
        // DocumentAssets entry skips the whole kind.
        JSONArray documentAssets = null;
        if (assetsMap != null) {
            try {
                documentAssets = (JSONArray) assetsMap.get("DocumentAssets");
            }
            catch (Exception ex) {
                documentAssets = null;
            }
        }

        if (documentAssets != null) {
            for (int i = 0; i < documentAssets.size(); ++i) {
                JSONObject documentAsset = null;
                try {
                    documentAsset = (JSONObject) documentAssets.get(i);
                    if (documentAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                // The four document fields are reset together for each entry; numberOfPages
                // defaults to 0 when it is missing or unreadable.
                uniqueID = null;
                name = null;
                ext = null;
                int numberOfPages = 0;
                try {
                    uniqueID = (String) documentAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    name = (String) documentAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    ext = (String) documentAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                // json-simple parses whole numbers as Long, so a page count written as 12 reads as
                // 12; a value written as 12.0 parses as Double, the Long cast throws and
                // numberOfPages stays 0.
                try {
                    numberOfPages = ((Long) documentAsset.get(
                        "NumberOfPages")).intValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                // A document asset is built from name, extension and page count only; it carries
                // no size.
                Asset asset = new DocumentAsset(name, ext, numberOfPages);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(documentAsset, asset);

                project.addAsset(asset);
            }
        }

        // Audio assets are optional in the same way as the other kinds; a missing list adds no
        // audio assets.
        JSONArray audioAssets = null;

        if (assetsMap != null) {
            try {
                audioAssets = (JSONArray) assetsMap.get("AudioAssets");
            }
            catch (Exception ex) {
                audioAssets = null;
            }
        }
        if (audioAssets != null) {
            for (int i = 0; i < audioAssets.size(); ++i) {
                JSONObject audioAsset = null;
                try {
                    audioAsset = (JSONObject) audioAssets.get(i);
                    if (audioAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                try {
                    // UniqueID goes through toString instead of a String cast, so a numeric ID
                    // such as 42 is kept as the text 42; a missing key throws on toString and the
                    // catch keeps null.
                    uniqueID = audioAsset.get("UniqueID").toString();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                // Duration must be stored as a decimal: json-simple reads 3.5 as Double and it
                // becomes 3.5f, while a whole number such as 3 parses as Long, fails the Double
                // cast and leaves 0.0f.
                float duration = 0.0f;
                try {
                    duration = ((Double) audioAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                ext = null;
                try {
                    ext = (String) audioAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                name = null;
                try {
                    name = (String) audioAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                // The audio constructor takes duration first, then extension, then name, an
                // argument order unlike the image and video constructors.
                Asset asset = new AudioAsset(duration, ext, name);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(audioAsset, asset);

                project.addAsset(asset);
            }
        }

        JSONArray videoAssets = null;

        if (assetsMap != null) {
            try {
                videoAssets = (JSONArray) assetsMap.get("VideoAssets");
            }
            catch (Exception ex) {
                // No video assets
                videoAssets = null;
            }
        }
        // Each video entry becomes a VideoAsset with name, extension, duration, integer size and
        // an optional transform state.
        if (videoAssets != null) {
            for (int i = 0; i < videoAssets.size(); ++i) {
                JSONObject videoAsset = null;
                try {
                    videoAsset = (JSONObject) videoAssets.get(i);
                    if (videoAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                name = null;
                // duration is a boxed Float here, so a missing Duration, or one stored as a whole
                // number, leaves it null rather than 0.0f.
                Float duration = null;
                ext = null;
                size = null;
                TransformState transformState = null;

                try {
                    uniqueID = (String) videoAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    name = (String) videoAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    ext = (String) videoAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    duration = ((Double) videoAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                // The Transform map is parsed into a TransformState that travels with the video
                // asset; if it is absent or unparsable the catch leaves transformState null.
                try {
                    Map transformMap = (Map) videoAsset.get("Transform");
                    transformState = new TransformState(transformMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    Map sizeMap = (Map) videoAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                // Width and height are truncated to int as for images, and the transform state
                // passed here may be null.
                Asset asset = new VideoAsset(name,
                                             ext,
                                             duration,
                                             (int) size.mWidth,
                                             (int) size.mHeight,
                                             transformState);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(videoAsset, asset);

                project.addAsset(asset);
            }
        }

        // projectName is selected again right before the metadata read, in the same way as before
        // the project map was read at the start.
        ProjectStorage.selectProject(projectName);
        JSONObject metadataMap = ProjectJsonStore.loadMetadata();
        Preconditions.checkNotNull(metadataMap, "metadataJSON is null");

        // The metadata map is required; its platform and app version choose and configure the text
        // scaler below.
        MCMetadata metadata = new MCMetadata(metadataMap);
        Preconditions.checkNotNull(metadata, "metadata is null");
        project.setMetadata(metadata);

        // pick the text scaler matching the platform that wrote the project
        platformHandler =
            new PlatformTextScalerFactory().getTextScaler(metadata.mPlatform);

        // The app version from the metadata is given to the scaler chosen by platform; any later
        // loadSlide call with scaleText true uses this configured scaler.
        platformHandler.setVersion(metadata.mAppVersion);

        // Scenes are handled in stored order, so getInfoSlides receives one InfoSlide per scene
        // whose file loads, in that order; a scene for which loadScene returns null gets no
        // InfoSlide and is skipped.
        for (int i = 0; i < scenes.size(); ++i) {
            // retrieve json obj for fileName at index i
            JSONObject slideMap = ProjectJsonStore.loadScene((String) scenes.get(i));

            if (slideMap != null) {
                // The scene's own Time entry is required; the duration of its time range becomes
                // the recording length on the InfoSlide.
                Map timeMap = (Map) slideMap.get("Time");
                Preconditions.checkNotNull(timeMap, "timeJSON is null");
                MCTime time = new MCTime(timeMap);

                // create slideInfo object
                InfoSlide slideInfo = new InfoSlide((String) scenes.get(i));
                slideInfo.setRecordingLength(time.mTimeRange.mDuration);
                // The InfoSlide is added before the full slide is built, and the slide built next
                // is used only to find the assets its puppets reference.
                project.getInfoSlides().add(slideInfo);

                // the slide is loaded only to register the assets its puppets use
                Slide slide = loadSlide(false, (String) scenes.get(i));
                // loadSlide reads the same scene file a second time and builds its puppets with
                // scaleText false, so the scaler configured above plays no part in this pass.
                Preconditions.checkNotNull(slide, "slide is null");

                // retainAsset is called once for each image, video and document puppet with its
                // asset's canonical unique ID, so an asset shared by three puppets gets three
                // calls.
                for (Puppet puppet : slide.getPuppetsOfType(ImagePuppet.class)) {
                    project.getAssetStore().retainAsset(puppet.getAsset().getCanonicalUniqueID());
                }

                for (Puppet puppet : slide.getPuppetsOfType(VideoPuppet.class)) {
                    project.getAssetStore().retainAsset(puppet.getAsset().getCanonicalUniqueID());
                }

                for (Puppet puppet : slide.getPuppetsOfType(DocumentPuppet.class)) {
                    project.getAssetStore().retainAsset(puppet.getAsset().getCanonicalUniqueID());
                }
            }
        }
    }

    /**
     * Reads only the metadata of projectName, selecting the project first as loadProject does, and
     * wraps the required map in an MCMetadata.
     */
    private static MCMetadata loadMetadata(String projectName) {
        MCMetadata metadata;

        ProjectStorage.selectProject(projectName);
        JSONObject metadataMap = ProjectJsonStore.loadMetadata();
        Preconditions.checkNotNull(metadataMap, "metadataJSON is null");

        metadata = new MCMetadata(metadataMap);

        return metadata;
    }

    /**
     * Loads a slide from its saved scene data.
     */
    public final Slide loadSlide(boolean scaleText, String path) {
        // The slide starts empty; fillObjectData then copies the scene's stored fields onto it
        // before its tracks and puppets are filled in.
        Slide slide = new Slide((byte) 0);

        JSONObject slideJsonObj = ProjectJsonStore.loadScene(path);
        Preconditions.checkNotNull(slideJsonObj, "slideJSON is null");

        ProjectJsonStore.fillObjectData(slideJsonObj, slide);

        // PuppetFamily is the root of the scene tree: its own fields go to the slide's root track,
        // and its Members hold the canvas object and optionally an audio controller object.
        JSONObject puppetsFamilyMap =
            (JSONObject) slideJsonObj.get("PuppetFamily");
        Preconditions.checkNotNull(puppetsFamilyMap, "puppetFamilyMap is null");

        ProjectJsonStore.fillObjectData(puppetsFamilyMap, slide.getRootTrack());

        JSONArray puppetsFamilyMembers =
            (JSONArray) puppetsFamilyMap.get("Members");

        Preconditions.checkNotNull(puppetsFamilyMembers, "puppetsFamilyMembers is null");

        // Only the first two members are considered: index 1 is read only when there are exactly
        // two, so a one-member family has no second object and a family of three or more uses only
        // the first.
        JSONObject objFromPuppetFamily0 = (JSONObject) puppetsFamilyMembers.get(0);
        JSONObject objFromPuppetFamily1 = null;
        if (puppetsFamilyMembers.size() == 2) {
            objFromPuppetFamily1 = (JSONObject) puppetsFamilyMembers.get(1);
        }

        JSONObject mCCanvasObject = null;
        JSONObject mCAudioControllerObject = null;

        // The first member is the audio controller only if it has a Type other than MCCanvas; with
        // no Type, or Type MCCanvas, it is the canvas. Members [{Type: MCCanvas}, {...}] give
        // canvas 0 and controller 1, while a first member with another Type swaps them.
        if (objFromPuppetFamily0.containsKey("Type")
            && !((String) objFromPuppetFamily0.get("Type")).equals(
            "MCCanvas")) {
            mCAudioControllerObject = objFromPuppetFamily0;
            mCCanvasObject = objFromPuppetFamily1;
        }
        else {
            mCCanvasObject = objFromPuppetFamily0;
            mCAudioControllerObject = objFromPuppetFamily1;
        }

        // The canvas object's own fields are copied onto the line track, the same track the
        // foreground layer's fields are copied onto next.
        ProjectJsonStore.fillObjectData(mCCanvasObject, slide.getLineTrack());

        /* MCCanvas Map Entries */
        JSONArray canvasFamilyMembers = null;
        JSONObject MCForeGroundLayerObject = null;
        JSONObject MCBackGroundLayerObject = null;
        JSONObject MCPointerPuppetLayerObject = null;

        // The canvas members are layers chosen by count: one member is the foreground alone; two
        // are background then foreground; three add the pointer layer at index 2. Any other count
        // leaves all three layer objects null.
        canvasFamilyMembers = (JSONArray) mCCanvasObject.get("Members");

        if (canvasFamilyMembers.size() == 1) {
            MCForeGroundLayerObject = (JSONObject) canvasFamilyMembers.get(0);
            Preconditions.checkNotNull(MCForeGroundLayerObject,
                "MCForeGroundLayerObject is null");
        }
        else if (canvasFamilyMembers.size() == 2) {
            MCBackGroundLayerObject = (JSONObject) canvasFamilyMembers.get(0);
            Preconditions.checkNotNull(MCBackGroundLayerObject,
                "MCBackGroundLayerObject is null");

            MCForeGroundLayerObject = (JSONObject) canvasFamilyMembers.get(1);
            Preconditions.checkNotNull(MCForeGroundLayerObject,
                "MCForeGroundLayerObject is null");
        }
        else if (canvasFamilyMembers.size() == 3) {
            MCBackGroundLayerObject = (JSONObject) canvasFamilyMembers.get(0);
            Preconditions.checkNotNull(MCBackGroundLayerObject,
                "MCBackGroundLayerObject is null");

            MCForeGroundLayerObject = (JSONObject) canvasFamilyMembers.get(1);
            Preconditions.checkNotNull(MCForeGroundLayerObject,
                "MCForeGroundLayerObject is null");

            MCPointerPuppetLayerObject = (JSONObject) canvasFamilyMembers.get(2);
            Preconditions.checkNotNull(MCPointerPuppetLayerObject,
                "MCPointerPuppetLayerObject is null");
        }

        // Each layer object's fields go to a slide track: foreground to the line track, background
        // to the graphic track, pointer layer to the frame track; a layer absent for this count is
        // passed as null.
        ProjectJsonStore.fillObjectData(MCForeGroundLayerObject, slide.getLineTrack());
        ProjectJsonStore.fillObjectData(MCBackGroundLayerObject, slide.getGraphicTrack());
        ProjectJsonStore.fillObjectData(MCPointerPuppetLayerObject, slide.getFrameTrack());

        // The scene's Time and Template entries are both required and set the slide's time and its
        // own template, separate from the project template.
        Map prjTimeJsonObject = (Map) slideJsonObj.get("Time");
        Preconditions.checkNotNull(prjTimeJsonObject, "timeJSON is null");
        slide.setTime(new MCTime(prjTimeJsonObject));

        Map templateJsonObject = (Map) slideJsonObj.get("Template");
        Preconditions.checkNotNull(templateJsonObject, "templateJSON is null");
        slide.setTemplate(new MCTemplate(templateJsonObject));

        // Layers are loaded background, foreground, then pointer, and index 0 marks puppets as
        // background; loadLayer does nothing for a layer that is null.
        loadLayer(MCBackGroundLayerObject, slide, scaleText, 0);
        loadLayer(MCForeGroundLayerObject, slide, scaleText, 1);
        loadLayer(MCPointerPuppetLayerObject, slide, scaleText, 2);

        // The audio controller is optional; each non-null entry of its Members becomes an
        // AudioPuppet added to the slide's soundtracks.
        if (mCAudioControllerObject != null) {
            JSONArray mCAudioControllerMembers =
                (JSONArray) mCAudioControllerObject.get("Members");
            if (mCAudioControllerMembers != null) {
                boolean isRecorded = false;
                String audioAsset = null;
                float currentTime = 0.0f, volume = 0.0f;
                MCAudioState audioState = MCAudioState.MCAudioStatePause;
                JSONObject puppetAudio = null;

                // All values are reset at the top of each member, so a member missing a field gets
                // the default (not recorded, no asset, time 0, volume 0, paused) instead of the
                // previous member's value.
                for (int j = 0; j < mCAudioControllerMembers.size(); ++j) {
                    puppetAudio = (JSONObject) mCAudioControllerMembers.get(j);
                    if (puppetAudio != null) {
                        isRecorded = false;
                        audioAsset = null;
                        currentTime = 0.0f;
                        volume = 0.0f;
                        audioState = MCAudioState.MCAudioStatePause;
                        try {
                            // Boolean.valueOf on the text is true only for true in any letter
                            // case, so a JSON boolean true and the string true both work, and any
                            // other value gives false.
                            isRecorded = Boolean.valueOf(puppetAudio.get("IsRecorded").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            audioAsset = puppetAudio.get("AudioAsset").toString();
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            // Float.valueOf on the text accepts whole and decimal numbers alike: a
                            // stored 2 reads as 2.0f and 2.5 as 2.5f.
                            currentTime = Float.valueOf(puppetAudio.get("CurrentTime").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            volume = Float.valueOf(puppetAudio.get("Volume").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            // The state is parsed as an integer from its text; a decimal such as
                            // 1.0 fails Integer.valueOf and the paused default stays.
                            audioState = MCAudioState.FromInteger(Integer.valueOf(puppetAudio.get("AudioState").toString()));
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        // The puppet is built from the parsed values, then fillObjectData copies
                        // its stored fields before its audio asset is attached.
                        AudioPuppet audioPuppet =
                            new AudioPuppet(audioState, volume, currentTime, isRecorded);

                        ProjectJsonStore.fillObjectData(puppetAudio, audioPuppet);

                        // The asset is looked up by the stored AudioAsset ID; when the key is
                        // missing the ID is null and findAsset returns null without querying the
                        // project service.
                        AudioAsset aa = (AudioAsset) findAsset(audioAsset);
                        Preconditions.checkNotNull(aa, "There is no MCAudioAsset: " + audioAsset);
                        audioPuppet.setAudioAsset(aa);
                        slide.addSoundtrack(audioPuppet);

                        // The puppet's multimedia and volume tracks are linked after it has joined
                        // the slide's soundtracks.
                        loadAudioTracks(puppetAudio, audioPuppet);
                    }
                }
            }
        } // if (mCAudioControllerObject != null) {

        // The hierarchy track and the canvas hierarchy frame are read from the canvas object after
        // all puppets and soundtracks exist.
        loadHierarchyTracks(mCCanvasObject, slide);

        // A missing CanvasHierarchy entry sets the canvas family's frame to null instead of
        // leaving whatever frame it had.
        Map canvasHierarchyMap = (Map) mCCanvasObject.get("CanvasHierarchy");
        MCHierarchyFrame hierarchy =
            canvasHierarchyMap != null ? new MCHierarchyFrame(canvasHierarchyMap) : null;

        slide.getCanvasFamily().setFrame(hierarchy);

        return slide;
    }

    /**
     * Turns one canvas layer into puppets on the slide. Plain entries become single puppets; an
     * MCGraphicPuppetFamily entry becomes a group whose members are built, sorted and attached as
     * children of the first. A null layer adds nothing.
     */
    private void loadLayer(JSONObject layer, Slide slide, boolean scaleText, int layerIndex) {
        if (layer != null) {

            // get ARRAY, puppets, from the layer object
            JSONArray arrayOfPuppets = (JSONArray) layer.get("Members");
            // A layer present in the canvas must have a Members array, and each element must be an
            // object with a Type string.
            Preconditions.checkNotNull(arrayOfPuppets, "arrayOfPuppets is null");

            // iterate through each object within the ARRAY
            puppetLoop:
            for (int j = 0; j < arrayOfPuppets.size(); j++) {
                JSONObject puppetJO = (JSONObject) arrayOfPuppets.get(j);
                Preconditions.checkNotNull(puppetJO, "puppetJO is null");

                // extract type value from puppet object
                String type = (String) puppetJO.get("Type");
                Preconditions.checkNotNull(type, "type is null");

                // A group's members are added to the same slide list as plain puppets and are tied
                // together only by addChild on the first member after sorting.
                if (type.equals("MCGraphicPuppetFamily")) {
                    // read all members of the group object
                    JSONArray group = (JSONArray) puppetJO.get("Members");
                    Preconditions.checkNotNull(group, "group is null");
                    ArrayList<Puppet> groupMembers = new ArrayList<Puppet>();
                    boolean xLocked = false, yLocked = false, rotationLocked = false, scaleLocked = false;
                    // The four lock flags are declared outside the member loop and not reset per
                    // member: a member missing a key throws on unboxing a null Boolean, the catch
                    // keeps the earlier value, so each flag ends as the last value any member
                    // stored.
                    for (int k = 0; k < group.size(); k++) {
                        JSONObject puppetObjectBuffer = null;
                        try {
                            puppetObjectBuffer = (JSONObject) group.get(k);
                        }
                        catch (Exception ex) {
                            // can't get it.
                        }

                        // A null group member drops the whole group: continue puppetLoop moves to
                        // the next layer entry, and the members built so far are never added to
                        // the slide.
                        if (puppetObjectBuffer == null) {
                            // skip the rest of this group
                            continue puppetLoop;
                        }

                        // type is reused for the member's own Type; a member without one yields
                        // null, which createPuppet treats as an unsupported type.
                        type = null;
                        try {
                            type = (String) puppetObjectBuffer.get("Type");
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        try {
                            // Casting a missing entry gives null and unboxing it into the boolean
                            // throws NullPointerException; the catch then keeps the value from an
                            // earlier member.
                            xLocked = (Boolean) puppetObjectBuffer.get("IsXTranslationLocked");
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            yLocked = (Boolean) puppetObjectBuffer.get("IsYTranslationLocked");
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            rotationLocked = (Boolean) puppetObjectBuffer.get("IsRotationLocked");
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                        try {
                            scaleLocked = (Boolean) puppetObjectBuffer.get("IsScaleLocked");
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        // createPuppet applies each member's own locks; the group values gathered
                        // above overwrite them on the first member only.
                        Puppet puppet = createPuppet(scaleText, puppetObjectBuffer, type);

                        if (puppet != null) {
                            groupMembers.add(puppet);
                        }
                    }

                    // Sort the group by the layers.
                    Collections.sort(groupMembers, new AscendingLayerComparator());

                    // After sorting with AscendingLayerComparator, the first element becomes the
                    // group's parent; an empty list, as when every member had an unsupported Type,
                    // adds nothing.
                    Puppet first = null;
                    if (groupMembers.size() > 0) {
                        first = groupMembers.get(0);
                    }
                    if (first != null) {
                        // The flags from the loop replace the parent's own: members A with
                        // IsXTranslationLocked true and B without that key give the parent xLocked
                        // true, whichever of them sorts first.
                        first.setTranslationXLocked(xLocked);
                        first.setTranslationYLocked(yLocked);
                        first.setRotationLocked(rotationLocked);
                        first.setScaleLocked(scaleLocked);
                        // The parent is added before its children, and on layer 0 each member is
                        // flagged as background as it is added.
                        slide.addPuppetOnBottom(first);
                        if (layerIndex == 0) {
                            first.setBackground(true);
                        }
                        // Members after the first become children of the first and are also added
                        // to the slide one by one.
                        for (int i = 1; i < groupMembers.size(); i++) {
                            Puppet cur = groupMembers.get(i);
                            if (cur == null) {
                                break;
                            }
                            first.addChild(cur);
                            slide.addPuppetOnBottom(cur);
                            if (layerIndex == 0) {
                                cur.setBackground(true);
                            }
                        }
                    }
                }
                else {
                    // A plain entry goes straight to createPuppet with the Type already read; an
                    // unsupported Type yields null and nothing is added.
                    Puppet puppet = createPuppet(scaleText, puppetJO, type);

                    if (puppet != null) {
                        if (layerIndex == 0) {
                            puppet.setBackground(true);
                        }
                        slide.addPuppetOnBottom(puppet);
                    }

                } // !type.equals("MCGraphicPuppetFamily")

            }
        } // if layer != null

    }

    /**
     * Builds the slide's soundtracks from an audio controller object the way loadSlide does
     * inline. Here the parsed values are not reset between members, so a member missing Volume
     * keeps the previous member's volume, and one missing AudioAsset reuses the previous ID.
     */
    private static void loadSlideAudio(JSONObject audioControllerObject, Slide slide) {

        if (audioControllerObject != null) {
            JSONArray audioArray = (JSONArray) audioControllerObject.get("Members");

            if (audioArray != null) {
                boolean isRecorded = false;
                String audioAsset = null;
                float currentTime = 0.0f, volume = 0.0f;
                MCAudioState audioState = MCAudioState.MCAudioStatePause;

                for (int i = 0; i < audioArray.size(); ++i) {
                    JSONObject audioObject = (JSONObject) audioArray.get(i);
                    if (audioObject != null) {
                        try {
                            // Each field read is independent; a missing key makes toString throw
                            // and the catch keeps whatever the variable already held.
                            isRecorded = Boolean.valueOf(audioObject.get("IsRecorded").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        try {
                            audioAsset = audioObject.get("AudioAsset").toString();
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        try {
                            currentTime = Float.valueOf(audioObject.get("CurrentTime").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        try {
                            volume = Float.valueOf(audioObject.get("Volume").toString());
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        try {
                            audioState = MCAudioState.FromInteger(Integer.valueOf(audioObject.get("AudioState").toString()));
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }

                        AudioPuppet audioPuppet =
                            new AudioPuppet(audioState, volume, currentTime, isRecorded);

                        // As in loadSlide, stored fields are copied onto the puppet before the
                        // asset lookup and before it joins the slide.
                        ProjectJsonStore.fillObjectData(audioObject, audioPuppet);

                        AudioAsset aa = (AudioAsset) findAsset(audioAsset);
                        Preconditions.checkNotNull(aa, "There is no MCAudioAsset: " + audioAsset);
                        audioPuppet.setAudioAsset(aa);
                        slide.addSoundtrack(audioPuppet);

                        loadAudioTracks(audioObject, audioPuppet);
                    }
                }
            }
        }
    }

    /**
     * Links an audio puppet's multimedia and volume tracks to the IDs stored in its Recording.
     * Recording holds a Tracks array; each track map is wrapped in MCRecording to read its change
     * type, and its Track entry supplies the unique ID.
     */
    private static void loadAudioTracks(JSONObject puppetAudio, AudioPuppet audioPuppet) {
        /* Recording */

        JSONObject recording = null;
        JSONArray tracks = null;

        try {
            recording = (JSONObject) puppetAudio.get("Recording");
            tracks = recording != null ?
                     (JSONArray) recording.get("Tracks") : null;
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // A missing Recording or Tracks entry leaves tracks null and nothing is linked; a non-map
        // track element is caught and skipped.
        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                Map track = null;
                try {
                    track = (Map) tracks.get(i);
                }
                catch (Exception ex) {
                    // can't get it.
                }

                if (track != null) {
                    MCRecording mcTrack = new MCRecording(track);

                    try {
                        // Only the Multimedia and Volume change types are used for audio; any
                        // other change type is passed over without error.
                        if (mcTrack.getChangeType().equals("Multimedia")) {
                            String uniqueID = (String) track.get("Track");

                            // MCMultimediaTrack of mCAudioController
                            audioPuppet.getAudioTrackManager().getMultimediaTrack().setUniqueID(
                                uniqueID);
                        }
                        else if (mcTrack.getChangeType().equals("Volume")) {

                            String uniqueID = (String) track.get("Track");

                            // MCVolumeTrack of mCAudioController
                            audioPuppet.getAudioTrackManager().getVolumeTrack().setUniqueID(uniqueID);
                        }
                    }
                    catch (Exception ex) {
                        // not there, but doesn't trigger an error
                    }
                }
            }
        }
    }

    /**
     * Links the canvas family's hierarchy track to the ID stored under a Hierarchy change type in
     * the canvas object's Recording; other change types are ignored and a null canvas does
     * nothing.
     */
    private static void loadHierarchyTracks(JSONObject mCCanvasMap, Slide slide) {
        if (mCCanvasMap != null) {

            JSONObject recording = null;
            JSONArray tracks = null;

            try {
                recording = (JSONObject) mCCanvasMap.get("Recording");
                tracks = recording != null ?
                         (JSONArray) recording.get("Tracks") : null;
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }

            if (tracks != null) {
                for (int i = 0; i < tracks.size(); i++) {
                    Map track = null;
                    try {
                        track = (Map) tracks.get(i);
                    }
                    catch (Exception ex) {
                        // can't get it.
                    }

                    if (track != null) {
                        MCRecording mcTrack = new MCRecording(track);

                        try {
                            // If getChangeType returns null, equals throws NullPointerException
                            // and the catch skips only this track.
                            if (mcTrack.getChangeType().equals("Hierarchy")) {
                                String uniqueID = (String) track.get("Track");

                                // MCHierarchyTrack of the canvas
                                slide.getCanvasFamily().getTrackManager().getHierarchyTrack().setUniqueID(
                                    uniqueID);
                            }
                        }
                        catch (Exception ex) {
                            // not there, but doesn't trigger an error
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the canvas family's frame from the CanvasHierarchy entry of the given map, or to null
     * when the entry is absent; the same steps end loadSlide.
     */
    private static void loadCanvasHierarchy(JSONObject puppetMap, Slide slide) {
        Map canvasHierarchyMap =
            (Map) puppetMap.get("CanvasHierarchy");
        MCHierarchyFrame hierarchy =
            canvasHierarchyMap != null ? new MCHierarchyFrame(canvasHierarchyMap) : null;

        slide.getCanvasFamily().setFrame(hierarchy);
    }

    /**
     * Builds one puppet from its stored object: common properties are read first, the Type picks a
     * type-specific builder, recorded tracks are linked by unique ID, and the common properties
     * are applied last. An unsupported or null Type posts a NotSupportedRunnable and returns null.
     */
    private Puppet createPuppet(boolean scaleText,
                                JSONObject puppetObjectBuffer,
                                String type) {
        Puppet puppet = null;

        // Transform, Size, the lock flags, visibility and shadow are read before the type is known
        // because every puppet kind receives them.
        MCAffineTransform transform = null;
        try {
            Map transformMap = (Map) puppetObjectBuffer.get("Transform");
            transform = new MCAffineTransform(transformMap);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        MCSize size = null;
        try {
            Map sizeMap = (Map) puppetObjectBuffer.get("Size");
            size = new MCSize(sizeMap);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // Each flag defaults to false: a missing key throws NullPointerException on unboxing and a
        // non-boolean value fails the cast, and either way the catch keeps false.
        boolean locked = false;
        try {
            locked = (Boolean) puppetObjectBuffer.get("IsLocked");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        boolean lx = false;
        try {
            lx = (Boolean) puppetObjectBuffer.get("IsXTranslationLocked");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        boolean ly = false;
        try {
            ly = (Boolean) puppetObjectBuffer.get("IsYTranslationLocked");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        boolean lr = false;
        try {
            lr = (Boolean) puppetObjectBuffer.get("IsRotationLocked");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        boolean ls = false;
        try {
            ls = (Boolean) puppetObjectBuffer.get("IsScaleLocked");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // IsHidden is turned into a visibility value near the end of this method.
        boolean hidden = false;
        try {
            hidden = (Boolean) puppetObjectBuffer.get("IsHidden");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // The shadow is parsed here and set on the puppet only after it has been built.
        MCShadow shadow = parseShadow(puppetObjectBuffer);

        // Width and height go to the document, text and drawing builders, which cast them to int
        // where they need whole sizes.
        float width = size.mWidth;
        float height = size.mHeight;

        if (puppetObjectBuffer != null) {

            // Type matching is exact and case-sensitive; each of the eight recognised Type strings
            // leads to its own builder, and any other value leaves puppet null.
            if (type != null && type.equals("MCImagePuppet")) {
                puppet = createImagePuppet(puppetObjectBuffer);
            }
            else if (type != null && type.equals("MCDocumentPuppet")) {
                puppet = createDocumentPuppet(puppetObjectBuffer, width);
            }
            else if (type != null && type.equals("MCTextPuppet")) {
                puppet = createTextPuppet(scaleText, puppetObjectBuffer, width, height);
            }
            else if (type != null && type.equals("MCShapePuppet")) {
                puppet = createShapePuppet(puppetObjectBuffer);
            }
            else if (type != null && type.equals("MCWebPuppet")) {
                puppet = createWebPuppet(puppetObjectBuffer);
            }
            else if (type != null
                     && type.equals("MCPointerPuppet")) {
                puppet = createPointerPuppet(puppetObjectBuffer);
            }
            else if (type != null
                     && (type.equals("MCDrawingPuppet")
                         || type.equals("MCDrawingPuppet"))) {
                puppet = createDrawingPuppet(puppetObjectBuffer, width, height);
            }
            else if (type != null && type.equals("MCVideoPuppet")) {
                puppet = createVideoPuppet(puppetObjectBuffer);
            }

            if (puppet != null) {

                /* Recording */

                JSONObject recording = null;
                JSONArray tracks = null;

                // Recording holds a Tracks array of track maps; each names a change type and the
                // unique ID of the track to bind on the puppet's track manager.
                try {
                    recording = (JSONObject) puppetObjectBuffer.get("Recording");
                    tracks = recording != null ?
                             (JSONArray) recording.get("Tracks") : null;
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                // For each track map, MCRecording reads the change type, which picks a track on
                // the puppet's track manager, and the Track entry's ID is set on that track.
                if (tracks != null) {
                    for (int i = 0; i < tracks.size(); i++) {
                        Map track = null;
                        try {
                            track = (Map) tracks.get(i);
                        }
                        catch (Exception ex) {
                            // can't get it.
                        }

                        if (track != null) {
                            MCRecording mcTrack = new MCRecording(track);

                            // Change types that need a specific manager, such as Text or Size,
                            // cast getTrackManager to that class; if the puppet's manager is
                            // another class the cast throws, the catch swallows it and only this
                            // track is skipped while the loop goes on.
                            try {
                                // Transform and Visibility go through the base track manager, so
                                // they link on every puppet kind.
                                if (mcTrack.getChangeType().equals("Transform")) {
                                    String uniqueID =
                                        (String) track.get("Track");
                                    // MCTransformTrack of newly created puppet
                                    puppet.getTrackManager().getMCTransformTrack().setUniqueID(uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("Visibility")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    // MCVisibilityTrack of the newly-created puppet
                                    puppet.getTrackManager().getMCVisibilityTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("LayerIndex")) {

                                    // the layer index track is read but not applied
                                    track.get("Track");
                                }
                                else if (mcTrack.getChangeType().equals("Text")) {
                                    // Text links the text track list of a text puppet's manager; a
                                    // null list leaves the ID unset.
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcTextTrackList =
                                        ((MCTextPuppetTrackManager) puppet.getTrackManager()).getMCTextTrackList();

                                    if (mcTextTrackList != null) {
                                        // MCTextTrack of the newly-created puppet
                                        mcTextTrackList.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Size")) {
                                    // Size binds the size track through the shape manager, so it
                                    // links only on puppets whose manager is of that class.
                                    String uniqueID =
                                        (String) track.get("Track");

                                    // MCSizeTrack of the newly-created puppet
                                    ((MCShapePuppetTrackManager) puppet.getTrackManager()).getMCSizeTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("ImageIndex")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebIndexTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("Address")) {
                                    // Address and Title bind the web URL and title tracks, each
                                    // only when the web manager returns a track.
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcWebURLTrack =
                                        ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebURLTrack();

                                    if (mcWebURLTrack != null) {
                                        mcWebURLTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Title")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcTitleTrack =
                                        ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCTitleTrack();

                                    if (mcTitleTrack != null) {
                                        mcTitleTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Drawing")) {
                                    // Drawing binds the drawing track when the drawing manager
                                    // provides one.
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcDrawingTrack =
                                        ((MCDrawingPuppetTrackManager) puppet.getTrackManager()).getMCDrawingTrack();

                                    if (mcDrawingTrack != null) {
                                        mcDrawingTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Multimedia")) {
                                    // Multimedia and Volume bind the two tracks of the video
                                    // manager, each skipped when the manager returns null.
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcVideoTrackList =
                                        ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getMultimediaTrack();

                                    if (mcVideoTrackList != null) {
                                        mcVideoTrackList.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Volume")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcVolumeTrackList =
                                        ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getVolumeTrack();

                                    if (mcVolumeTrackList != null) {
                                        mcVolumeTrackList.setUniqueID(uniqueID);
                                    }
                                }
                            }
                            catch (Exception ex) {
                                // not there, but doesn't trigger an error
                            }

                        }
                    }
                }
            }
            else {
                // Posted to CoreServices with this loader and the unrecognised type, which may be
                // null; nothing else is built and the method returns null.
                CoreServices.getInstance().post(new NotSupportedRunnable(this, type));
            }
        }

        if (puppet != null) {
            // These setters run only for a built puppet, after its tracks are linked.
            // Loaded puppets get their views later (onResult, after the slide is laid out), so
            // only the stored transform is set here.
            puppet.storeMatrixValues(MatrixUtils.toMatrix(transform));
            puppet.setLocked(locked);

            // The lock flags read at the top are applied here; loadLayer and loadGroup may
            // overwrite them again for a group's first member.
            puppet.setTranslationXLocked(lx);
            puppet.setTranslationYLocked(ly);
            puppet.setRotationLocked(lr);
            puppet.setScaleLocked(ls);
            // 0 is visible, 4 is invisible
            puppet.setVisibilityValue(!hidden ? 0 : 4);
            // The stored Size is set on every puppet kind, including those whose builder already
            // received width and height.
            puppet.setSize(size.mWidth, size.mHeight);

            // copy shadow settings to puppet
            puppet.setShadow(shadow);

            // fillObjectData runs last, after every setter above, on the same stored object the
            // puppet was built from.
            ProjectJsonStore.fillObjectData(puppetObjectBuffer, puppet);
        }

        return puppet;
    }

    /**
     * Returns null when Shadow is missing or unparsable, and that null is passed on to setShadow
     * unchanged.
     */
    private static MCShadow parseShadow(JSONObject puppetObjectBuffer) {
        MCShadow shadow = null;
        try {
            Map shadowMap = (Map) puppetObjectBuffer.get("Shadow");
            shadow = new MCShadow(shadowMap);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }
        return shadow;
    }

    /**
     * Builds a group the way loadLayer's MCGraphicPuppetFamily branch does, from a group object
     * with its own Members array. Here a null member returns from the method at once, so no member
     * of the group reaches the slide.
     */
    private void loadGroup(boolean scaleText, JSONObject group, Slide slide, int layer) {

        JSONArray arrayOfPuppets = (JSONArray) group.get("Members");
        Preconditions.checkNotNull(arrayOfPuppets, "group is null");

        ArrayList<Puppet> groupMembers = new ArrayList<Puppet>();

        // The lock flags carry across members as in loadLayer: each ends with the last value any
        // member stored, and the first puppet after sorting receives them.
        boolean xLocked = false, yLocked = false, rotationLocked = false, scaleLocked = false;

        for (int i = 0; i < arrayOfPuppets.size(); i++) {
            JSONObject puppetJO = null;
            try {
                puppetJO = (JSONObject) arrayOfPuppets.get(i);
            }
            catch (Exception ex) {
                // can't get it.
            }

            if (puppetJO == null) {
                // fail fast
                return;
            }

            String type = null;
            try {
                type = (String) puppetJO.get("Type");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }

            try {
                xLocked = (Boolean) puppetJO.get("IsXTranslationLocked");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }
            try {
                yLocked = (Boolean) puppetJO.get("IsYTranslationLocked");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }
            try {
                rotationLocked = (Boolean) puppetJO.get("IsRotationLocked");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }
            try {
                scaleLocked = (Boolean) puppetJO.get("IsScaleLocked");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }

            Puppet puppet = createPuppet(scaleText, puppetJO, type);

            if (puppet != null) {
                groupMembers.add(puppet);
            }
        }

        // sort the group by the layers.
        Collections.sort(groupMembers, new AscendingLayerComparator());

        // The first puppet after sorting is the parent; the rest become its children and are added
        // to the slide after it.
        Puppet first = null;
        if (groupMembers.size() > 0) {
            first = groupMembers.get(0);
        }
        if (first != null) {
            first.setTranslationXLocked(xLocked);
            first.setTranslationYLocked(yLocked);
            first.setRotationLocked(rotationLocked);
            first.setScaleLocked(scaleLocked);
            slide.addPuppetOnBottom(first);

            // layer 0 is the background layer, so each group member added there is flagged as
            // background.
            if (layer == 0) {
                first.setBackground(true);
            }

            for (int i = 1; i < groupMembers.size(); i++) {
                Puppet cur = groupMembers.get(i);

                if (cur == null) {
                    break;
                }

                first.addChild(cur);
                slide.addPuppetOnBottom(cur);

                if (layer == 0) {
                    cur.setBackground(true);
                }
            }
        }
    }

    /**
     * Dispatches on type like createPuppet and links the same recorded tracks, but reads no
     * transform, size, locks, visibility or shadow and does not call fillObjectData; the caller
     * supplies width and height.
     */
    private Puppet createPuppetByType(boolean scaleText,
                                      String type,
                                      JSONObject puppetObjectBuffer,
                                      float width,
                                      float height) {
        Puppet puppet = null;
        if (puppetObjectBuffer != null) {

            if (type != null && type.equals("MCImagePuppet")) {
                puppet = createImagePuppet(puppetObjectBuffer);
            }
            else if (type != null && type.equals("MCDocumentPuppet")) {
                puppet = createDocumentPuppet(puppetObjectBuffer, width);
            }
            else if (type != null && type.equals("MCTextPuppet")) {
                puppet = createTextPuppet(scaleText, puppetObjectBuffer, width, height);
            }
            else if (type != null && type.equals("MCShapePuppet")) {
                puppet = createShapePuppet(puppetObjectBuffer);
            }
            else if (type != null && type.equals("MCWebPuppet")) {
                puppet = createWebPuppet(puppetObjectBuffer);
            }
            else if (type != null
                     && type.equals("MCPointerPuppet")) {
                puppet = createPointerPuppet(puppetObjectBuffer);
            }
            else if (type != null
                     && (type.equals("MCDrawingPuppet")
                         || type.equals("MCDrawingPuppet"))) {
                puppet = createDrawingPuppet(puppetObjectBuffer, width, height);
            }
            else if (type != null && type.equals("MCVideoPuppet")) {
                puppet = createVideoPuppet(puppetObjectBuffer);
            }
            else {
                // An unmatched type leaves puppet null, which leads to the NotSupportedRunnable
                // post below.
                puppet = null;
            }

            if (puppet != null) {

                /* Recording */

                JSONObject recording = null;
                JSONArray tracks = null;

                // Track linking here follows the same change-type table as createPuppet, with a
                // failed manager cast skipping only that track.
                try {
                    recording = (JSONObject) puppetObjectBuffer.get("Recording");
                    tracks = recording != null ?
                             (JSONArray) recording.get("Tracks") : null;
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                if (tracks != null) {
                    for (int i = 0; i < tracks.size(); i++) {
                        Map track = null;
                        try {
                            track = (Map) tracks.get(i);
                        }
                        catch (Exception ex) {
                            // can't get it.
                        }

                        if (track != null) {
                            MCRecording mcTrack = new MCRecording(track);

                            try {
                                if (mcTrack.getChangeType().equals("Transform")) {
                                    String uniqueID =
                                        (String) track.get("Track");
                                    // MCTransformTrack of newly created puppet
                                    puppet.getTrackManager().getMCTransformTrack().setUniqueID(uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("Visibility")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    // MCVisibilityTrack of the newly-created puppet
                                    puppet.getTrackManager().getMCVisibilityTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("LayerIndex")) {
                                    // the layer index track is read but not applied
                                    track.get("Track");
                                }
                                else if (mcTrack.getChangeType().equals("Text")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcTextTrackList =
                                        ((MCTextPuppetTrackManager) puppet.getTrackManager()).getMCTextTrackList();

                                    if (mcTextTrackList != null) {
                                        // MCTextTrack of the newly-created puppet
                                        mcTextTrackList.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Size")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    // MCSizeTrack of the newly-created puppet
                                    ((MCShapePuppetTrackManager) puppet.getTrackManager()).getMCSizeTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("ImageIndex")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebIndexTrack().setUniqueID(
                                        uniqueID);
                                }
                                else if (mcTrack.getChangeType().equals("Address")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcWebURLTrack =
                                        ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebURLTrack();

                                    if (mcWebURLTrack != null) {
                                        mcWebURLTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Title")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcTitleTrack =
                                        ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCTitleTrack();

                                    if (mcTitleTrack != null) {
                                        mcTitleTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Drawing")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcDrawingTrack =
                                        ((MCDrawingPuppetTrackManager) puppet.getTrackManager()).getMCDrawingTrack();

                                    if (mcDrawingTrack != null) {
                                        mcDrawingTrack.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Multimedia")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcVideoTrackList =
                                        ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getMultimediaTrack();

                                    if (mcVideoTrackList != null) {
                                        mcVideoTrackList.setUniqueID(uniqueID);
                                    }
                                }
                                else if (mcTrack.getChangeType().equals("Volume")) {
                                    String uniqueID =
                                        (String) track.get("Track");

                                    MCITrack mcVolumeTrackList =
                                        ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getVolumeTrack();

                                    if (mcVolumeTrackList != null) {
                                        mcVolumeTrackList.setUniqueID(uniqueID);
                                    }
                                }
                            }
                            catch (Exception ex) {
                                // not there, but doesn't trigger an error
                            }

                        }
                    }
                }
            }
            else {
                // Reached only when type matched no builder; the null puppet is returned after the
                // post.
                CoreServices.getInstance().post(new NotSupportedRunnable(this, type));
            }
        }

        return (puppet);
    }

    /**
     * Posts a NotSupportedRunnable for the given type through CoreServices, as createPuppet does
     * for a type it cannot build.
     */
    private void reportUnknownPuppet(String type) {
        CoreServices.getInstance().post(new NotSupportedRunnable(this, type));
    }

    /**
     * Builds an ImagePuppet bound to the asset named by its ImageAsset ID; a missing ID makes
     * findAsset return null, and the asset is then left unset.
     */
    private static Puppet createImagePuppet(JSONObject puppetObjectBuffer) {
        Puppet puppetBuffer;
        String assetName = null;
        try {
            assetName = (String) puppetObjectBuffer.get("ImageAsset");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }


        puppetBuffer = new ImagePuppet((byte) 0);
        Asset asset = findAsset(assetName);
        Preconditions.checkNotNull(asset, "There is no MCImageAsset: " + assetName);
        if (asset != null) {
            (puppetBuffer).setAsset(asset);
        }

        return puppetBuffer;
    }

    /**
     * Builds a VideoPuppet bound to the asset named by VideoAsset, starting from CurrentTimeAsset
     * at VolumeAsset volume.
     */
    private static Puppet createVideoPuppet(JSONObject puppetObjectBuffer) {
        Puppet puppetBuffer;
        String assetName = null;
        try {
            assetName = (String) puppetObjectBuffer.get("VideoAsset");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // These entries are read as Double outside any try; an absent key gives null and the
        // ternary falls back to 0.0f.
        Double tmpTime = (Double) puppetObjectBuffer.get("CurrentTimeAsset");
        float initialStartTime = tmpTime != null ? tmpTime.floatValue() : 0.0f;
        tmpTime = (Double) puppetObjectBuffer.get("VolumeAsset");
        float volume = tmpTime != null ? tmpTime.floatValue() : 0.0f;

        puppetBuffer = new VideoPuppet();
        Asset asset = findAsset(assetName);

        Preconditions.checkNotNull(asset, "There is no MCVideoAsset: " + assetName);
        if (asset != null) {
            ((VideoPuppet) puppetBuffer).setAsset(asset);
        }

        ((VideoPuppet) puppetBuffer).setCurrentTime(initialStartTime);
        ((VideoPuppet) puppetBuffer).setVolume(volume);

        return puppetBuffer;
    }

    /**
     * Builds a DocumentPuppet showing one page of a document asset, with a file path formed from
     * the asset's canonical ID and extension.
     */
    private static Puppet createDocumentPuppet(JSONObject puppetObjectBuffer, float width) {
        String assetName = null;
        try {
            assetName = (String) puppetObjectBuffer.get("DocumentAsset");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // PDF page number, defaults to 0
        int pageNumber = 0;
        // Integer.valueOf on the text accepts a stored 3 but not 3.0, which throws
        // NumberFormatException and leaves page 0.
        try {
            pageNumber =
                Integer.valueOf(puppetObjectBuffer.get("PageNumber").toString());
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        Asset asset = findAsset(assetName);

        Preconditions.checkNotNull(asset, "There is no MCDocumentAsset: " + assetName);

        // The path joins canonical ID and extension with a dot: an ID doc7 with extension pdf
        // gives doc7.pdf. The width is truncated to int for the puppet.
        String path = asset.getCanonicalUniqueID() + "." + asset.getExtension();
        Puppet puppet = new DocumentPuppet(null, (int) width, pageNumber, path, -1);

        if (asset != null) {
            puppet.setAsset(asset);
        }


        return puppet;
    }

    /**
     * Builds a TextPuppet from its Font, HorizontalAlignment, HasBorder and Text entries, using
     * the stored width and height as its box. The font settings pass through platformHandler only
     * when scaleText is true.
     */
    private Puppet createTextPuppet(boolean scaleText,
                                    JSONObject puppetObjectBuffer,
                                    float width,
                                    float height) {
        Map fontTree = (Map) puppetObjectBuffer.get("Font");

        // The Font map becomes TextStyleSettings, which supply the color, size, style and font
        // name set below.
        TextStyleSettings tss = new TextStyleSettings(fontTree);

        if (scaleText) {
            // Scaling replaces tss with the scaler's result; with scaleText false the stored
            // settings are used as they are.
            tss = platformHandler.scale(tss);
        }

        // get alignment parameter value from puppetObjectBuffer
        int alignmentParameter = 0;
        // Alignment defaults to 0 when missing or not a whole number; it is mapped to
        // MCTextAlignment at the end.
        try {
            alignmentParameter =
                Integer.valueOf(puppetObjectBuffer.get("HorizontalAlignment").toString());
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        boolean hasBorder = false;
        try {
            // Parsing from text makes both a JSON boolean and the string true set a border;
            // anything else, or a missing key, gives none.
            hasBorder =
                Boolean.valueOf(puppetObjectBuffer.get("HasBorder").toString());
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        String text = null;
        try {
            text = (String) puppetObjectBuffer.get("Text");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        Puppet puppetBuffer = new TextPuppet();
        TextPuppet textPuppet = (TextPuppet) puppetBuffer;
        // The stored width and height are truncated to int, so 200.8 becomes 200.
        textPuppet.setWidth((int) width);
        textPuppet.setHeight((int) height);
        textPuppet.setBorder(hasBorder);

        // The style fields are copied one by one and the whole settings object is also kept as the
        // text style; a scaler that returns null skips all of them.
        if (tss != null) {
            textPuppet.setFontColor(tss.color.mColor);
            textPuppet.setFontSize((float) tss.size);
            textPuppet.setFontStyle(MCFontStyle.FromInteger(tss.style));
            textPuppet.setFontName(tss.fontName);
            textPuppet.setTextStyle(tss);
        }

        // A missing Text entry sets null content.
        textPuppet.setContent(text);

        // MCHorizontalAlignment
        textPuppet.setAlignment(MCTextAlignment.FromInteger(alignmentParameter));

        return puppetBuffer;
    }

    /**
     * Builds a ShapePuppet from border and fill colors, border width and shape type; a missing
     * ShapeType keeps the arrow default.
     */
    private static Puppet createShapePuppet(JSONObject puppetObjectBuffer) {
        MCColor strokeColor = null;
        MCColor fillColor = null;
        int borderWidth = 0;
        ShapeType mcShapeType = ShapeType.MCShapeTypeArrow;

        try {
            Map strokeColorObject =
                (Map) puppetObjectBuffer.get("BorderColor");
            strokeColor = new MCColor(strokeColorObject);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }
        try {
            Map fillColorObject = (Map) puppetObjectBuffer.get("FillColor");
            fillColor = new MCColor(fillColorObject);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        try {
            // Border width goes through Integer.valueOf on the text: a stored 2 gives 2, while 2.5
            // throws NumberFormatException and leaves 0.
            borderWidth =
                Integer.valueOf(puppetObjectBuffer.get("BorderWidth").toString());
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }
        // ShapeType.fromValue maps the stored integer to the stored shape type before StyleMapper
        // converts it.
        try {
            mcShapeType =
                ShapeType.fromValue(Integer.valueOf(puppetObjectBuffer.get("ShapeType").toString()));
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // The stored shape type is mapped by StyleMapper to the ToolShapeType that ShapePuppet takes.
        ToolShapeType st2 = StyleMapper.toShapeType(mcShapeType);

        // The puppet takes the raw color values held in each MCColor.
        Puppet puppet = new ShapePuppet(st2, borderWidth, strokeColor.mColor, fillColor.mColor);

        return puppet;
    }

    /**
     * Builds a WebPuppet for the stored Address and attaches its image assets in the order of the
     * ImageAssets array.
     */
    private static Puppet createWebPuppet(JSONObject puppetObjectBuffer) {

        String address = null;

        String title = null;
        String searchText = null;
        MCRect scrollPositionInfo = null;

        CoreServices.getInstance().getProjectService();

        try {
            title = (String) puppetObjectBuffer.get("Title");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        try {
            address = (String) puppetObjectBuffer.get("Address");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        try {
            searchText = (String) puppetObjectBuffer.get("SearchText");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        try {
            Map scrollPositionInfoMap = (Map) puppetObjectBuffer.get("ScrollPositionInfo");
            scrollPositionInfo = new MCRect(scrollPositionInfoMap);
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        Puppet puppet = new WebPuppet(address);

        // ImageAssets is optional; each name in it is resolved through findAsset and the asset is
        // added to the puppet one at a time.
        final JSONArray assetNames = (JSONArray) puppetObjectBuffer.get("ImageAssets");
        if (assetNames != null) {
            for (int i = 0; i < assetNames.size(); ++i) {
                String name = (String) assetNames.get(i);
                Asset asset = findAsset(name);
                Preconditions.checkNotNull(asset, "There is no MCImageAsset: " + name);

                ((WebPuppet) puppet).addImageAsset(asset);
            }
        }

        return puppet;
    }

    /**
     * Builds a LaserPointerPuppet and binds its image asset by the ImageAsset ID, the same way an
     * image puppet is bound.
     */
    private static Puppet createPointerPuppet(JSONObject puppetObjectBuffer) {
        Puppet puppetBuffer;
        String assetName = null;
        try {
            assetName = (String) puppetObjectBuffer.get("ImageAsset");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        puppetBuffer = new LaserPointerPuppet();
        Asset asset = findAsset(assetName);

        Preconditions.checkNotNull(asset, "There is no pointer puppet MCImageAsset: " + assetName);
        if (asset != null) {
            puppetBuffer.setAsset(asset);
        }
        return puppetBuffer;
    }

    /**
     * Create and populate a drawing puppet from data.
     */
    private static Puppet createDrawingPuppet(JSONObject puppetObjectBuffer,
                                              float width,
                                              float height) {

        // ExplainFiles.isSupportedFeature chooses between the two drawing classes; only
        // DrawingPuppet takes the stored width and height. Both are used below through
        // DrawingPuppetHost.
        Puppet puppetBuffer;

        if (ExplainFiles.isSupportedFeature()) {
            puppetBuffer = new DrawingPuppet2();
        }
        else {
            puppetBuffer = new DrawingPuppet((int) width, (int) height);
        }

        // Drawing is optional; without it no lines are added and both visible ranges are built
        // from null maps.
        JSONObject drawing = null;

        try {
            drawing = (JSONObject) puppetObjectBuffer.get("Drawing");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        JSONArray lines = null;
        Map visibleLinesRangeMap = null;
        Map visiblePointsRangeMap = null;

        if (drawing != null) {
            try {
                lines = (JSONArray) drawing.get("Lines");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }

            try {
                visibleLinesRangeMap = (Map) drawing.get("VisibleLinesRange");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }
            try {
                visiblePointsRangeMap = (Map) drawing.get("VisiblePointsRange");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
            }
        }

        // Each Lines element becomes a StrokePath added to the host in stored order.
        if (lines != null) {
            for (int i = 0; i < lines.size(); ++i) {
                Map lineTree = (Map) lines.get(i);
                StrokePath path = new StrokePath(lineTree);
                ((DrawingPuppetHost) puppetBuffer).addLine(path);
            }
        }


        // Lines and points each get a visible range, and the two are paired into one RangePair on
        // the host.
        MCRange visibleRangeLines = new MCRange(visibleLinesRangeMap);
        MCRange visibleRangePoints = new MCRange(visiblePointsRangeMap);
        RangePair rangePair = new RangePair(visibleRangeLines, visibleRangePoints);
        ((DrawingPuppetHost) puppetBuffer).setVisibleRange(rangePair);

        Map drawingSnapshotTree = null;

        try {
            drawingSnapshotTree =
                (Map) puppetObjectBuffer.get("DrawingSnapshot");
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // The snapshot rectangle is set whenever DrawingSnapshot exists; its image asset is
        // attached only if findAsset resolves the stored ID.
        if (drawingSnapshotTree != null) {
            ImageAssetRect snapshot = new ImageAssetRect(drawingSnapshotTree);
            ((DrawingPuppetHost) puppetBuffer).setRectAsset(snapshot);

            Asset snapshotAsset = findAsset(snapshot.imageAsset);

            if (snapshotAsset != null) {
                puppetBuffer.setAsset(snapshotAsset);
            }
        }

        return puppetBuffer;
    }

    /**
     * Links recorded tracks on an existing puppet from its Recording, using the same change-type
     * table as createPuppet; a cast to a manager class the puppet lacks is caught and only that
     * track is skipped.
     */
    private static void applyRecordingTracks(JSONObject puppetMap, Puppet puppet) {
        /* Recording */

        JSONObject recordingObject = null;
        JSONArray recordingTracks = null;

        try {
            recordingObject = (JSONObject) puppetMap.get("Recording");
            recordingTracks = recordingObject != null ?
                              (JSONArray) recordingObject.get("Tracks") : null;
        }
        catch (Exception ex) {
            // not there, but doesn't trigger an error
        }

        // A missing Recording or Tracks entry leaves recordingTracks null, so the puppet keeps its
        // tracks unlinked.
        if (recordingTracks != null) {
            for (int i = 0; i < recordingTracks.size(); i++) {
                Map recordingBuffer = null;
                try {
                    recordingBuffer = (Map) recordingTracks.get(i);
                }
                catch (Exception ex) {
                    // can't get it.
                }

                if (recordingBuffer != null) {
                    MCRecording mcTrack = new MCRecording(recordingBuffer);

                    try {
                        if (mcTrack.getChangeType().equals("Transform")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");
                            // MCTransformTrack of newly created puppet
                            puppet.getTrackManager().getMCTransformTrack().setUniqueID(uniqueID);
                        }
                        else if (mcTrack.getChangeType().equals("Visibility")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");
                            // MCVisibilityTrack of the newly-created puppet
                            puppet.getTrackManager().getMCVisibilityTrack().setUniqueID(uniqueID);
                        }
                        else if (mcTrack.getChangeType().equals("LayerIndex")) {
                            // the layer index track is read but not applied
                            recordingBuffer.get("Track");
                        }
                        else if (mcTrack.getChangeType().equals("Text")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcTextTrackList =
                                ((MCTextPuppetTrackManager) puppet.getTrackManager()).getMCTextTrackList();

                            if (mcTextTrackList != null) {
                                // MCTextTrack of the newly-created puppet
                                mcTextTrackList.setUniqueID(uniqueID);
                            }
                        }
                        else if (mcTrack.getChangeType().equals("Size")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            // MCSizeTrack of the newly-created puppet
                            ((MCShapePuppetTrackManager) puppet.getTrackManager()).getMCSizeTrack().setUniqueID(
                                uniqueID);
                        }
                        else if (mcTrack.getChangeType().equals("ImageIndex")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebIndexTrack().setUniqueID(
                                uniqueID);
                        }
                        else if (mcTrack.getChangeType().equals("Address")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcWebURLTrack =
                                ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCWebURLTrack();

                            if (mcWebURLTrack != null) {
                                mcWebURLTrack.setUniqueID(uniqueID);
                            }
                        }
                        else if (mcTrack.getChangeType().equals("Title")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcTitleTrack =
                                ((MCWebPuppetTrackManager) puppet.getTrackManager()).getMCTitleTrack();

                            if (mcTitleTrack != null) {
                                mcTitleTrack.setUniqueID(uniqueID);
                            }
                        }
                        else if (mcTrack.getChangeType().equals("Drawing")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcDrawingTrack =
                                ((MCDrawingPuppetTrackManager) puppet.getTrackManager()).getMCDrawingTrack();

                            if (mcDrawingTrack != null) {
                                mcDrawingTrack.setUniqueID(uniqueID);
                            }
                        }
                        else if (mcTrack.getChangeType().equals("Multimedia")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcVideoTrackList =
                                ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getMultimediaTrack();

                            if (mcVideoTrackList != null) {
                                mcVideoTrackList.setUniqueID(uniqueID);
                            }
                        }
                        else if (mcTrack.getChangeType().equals("Volume")) {
                            String uniqueID =
                                (String) recordingBuffer.get("Track");

                            MCITrack mcVolumeTrackList =
                                ((MCVideoPuppetTrackManager) puppet.getTrackManager()).getVolumeTrack();

                            if (mcVolumeTrackList != null) {
                                mcVolumeTrackList.setUniqueID(uniqueID);
                            }
                        }
                    }
                    catch (Exception ex) {
                        // not there, but doesn't trigger an error
                    }

                }
            }
        }
    }

    /**
     * Loads all four asset kinds from ProjectJsonStore.loadAssets into a ProjectService, in the
     * same order and with the same parsing as loadProject: images, documents, audio, then video. A
     * null assets map adds nothing.
     */
    private static void loadAllAssets(ProjectService microStudioService) {
        JSONObject assetsMap = ProjectJsonStore.loadAssets();
        JSONArray imageAssets = null;
        JSONObject imageAsset = null;
        String uniqueID = null;
        String name = null;
        String ext = null;
        MCSize size = null;

        if (assetsMap != null) {
            try {
                imageAssets = (JSONArray) assetsMap.get("ImageAssets");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
                imageAssets = null;
            }
        }

        // Image sizes are truncated to int as in loadProject, and each field missing from an entry
        // stays null.
        if (imageAssets != null) {
            for (int i = 0; i < imageAssets.size(); ++i) {
                imageAsset = null;
                try {
                    imageAsset = (JSONObject) imageAssets.get(i);
                    if (imageAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                try {
                    uniqueID = (String) imageAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                name = null;
                try {
                    name = (String) imageAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                ext = null;
                try {
                    ext = (String) imageAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                size = null;
                try {
                    Map sizeMap = (Map) imageAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset =
                    new ImageAsset(name, ext, (int) size.mWidth, (int) size.mHeight);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(imageAsset, asset);
                microStudioService.addAsset(asset);
            }
        }

        JSONArray documentAssets = null;
        if (assetsMap != null) {
            try {
                documentAssets =
                    (JSONArray) assetsMap.get("DocumentAssets");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
                documentAssets = null;
            }
        }

        // Document entries need NumberOfPages as a whole number; otherwise it stays 0.
        if (documentAssets != null) {
            for (int i = 0; i < documentAssets.size(); ++i) {
                JSONObject documentAsset = null;
                try {
                    documentAsset = (JSONObject) documentAssets.get(i);
                    if (documentAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                name = null;
                ext = null;
                int numberOfPages = 0;
                try {
                    uniqueID = (String) documentAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    name = (String) documentAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    ext = (String) documentAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    numberOfPages = ((Long) documentAsset.get(
                        "NumberOfPages")).intValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset = new DocumentAsset(name, ext, numberOfPages);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(documentAsset, asset);

                microStudioService.addAsset(asset);
            }
        }

        JSONArray audioAssets = null;

        if (assetsMap != null) {
            try {
                audioAssets = (JSONArray) assetsMap.get("AudioAssets");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
                audioAssets = null;
            }
        }
        // Audio entries take duration only when stored as a decimal, and UniqueID through
        // toString.
        if (audioAssets != null) {
            for (int i = 0; i < audioAssets.size(); ++i) {
                JSONObject audioAsset = null;
                try {
                    audioAsset = (JSONObject) audioAssets.get(i);
                    if (audioAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                try {
                    // toString keeps a numeric UniqueID as text; a missing key throws and the
                    // catch leaves null.
                    uniqueID = audioAsset.get("UniqueID").toString();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                float duration = 0.0f;
                try {
                    duration = ((Double) audioAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                ext = null;
                try {
                    ext = (String) audioAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                name = null;
                try {
                    name = (String) audioAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                Asset asset = new AudioAsset(duration, ext, name);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(audioAsset, asset);

                microStudioService.addAsset(asset);
            }
        }

        JSONArray videoAssets = null;

        if (assetsMap != null) {
            try {
                videoAssets = (JSONArray) assetsMap.get("VideoAssets");
            }
            catch (Exception ex) {
                // not there, but doesn't trigger an error
                videoAssets = null;
            }
        }
        // Video entries carry name, extension, duration, integer size and an optional transform
        // state.
        if (videoAssets != null) {
            for (int i = 0; i < videoAssets.size(); ++i) {
                JSONObject videoAsset = null;
                try {
                    videoAsset = (JSONObject) videoAssets.get(i);
                    if (videoAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                name = null;
                // Duration stays null if it is absent or stored as a whole number.
                Float duration = null;
                ext = null;
                size = null;
                TransformState transformState = null;

                try {
                    uniqueID = (String) videoAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    name = (String) videoAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    ext = (String) videoAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    duration = ((Double) videoAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    Map transformMap = (Map) videoAsset.get("Transform");
                    transformState = new TransformState(transformMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    Map sizeMap = (Map) videoAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset = new VideoAsset(name,
                                             ext,
                                             duration,
                                             (int) size.mWidth,
                                             (int) size.mHeight,
                                             transformState);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(videoAsset, asset);

                microStudioService.addAsset(asset);
            }
        }

    }

    /**
     * Adds one AudioAsset per non-null entry of the given array to the service; a null array adds
     * nothing. Parsing matches the audio section of loadAllAssets.
     */
    private static void loadAudioAssets(ProjectService microStudioService, JSONArray audioAssets) {
        String uniqueID;
        String name;
        String ext;
        if (audioAssets != null) {
            for (int i = 0; i < audioAssets.size(); ++i) {
                JSONObject audioAsset = null;
                try {
                    audioAsset = (JSONObject) audioAssets.get(i);
                    if (audioAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                try {
                    uniqueID = audioAsset.get("UniqueID").toString();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                float duration = 0.0f;
                try {
                    duration = ((Double) audioAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                ext = null;
                try {
                    ext = (String) audioAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                name = null;
                try {
                    name = (String) audioAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                Asset asset = new AudioAsset(duration, ext, name);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(audioAsset, asset);

                microStudioService.addAsset(asset);
            }
        }
    }

    /**
     * Adds one ImageAsset per non-null entry to the service with its size truncated to int; fields
     * missing from an entry stay null.
     */
    private static void loadImageAssets(ProjectService microStudioService, JSONArray imageAssets) {
        String uniqueID;
        MCSize size;
        String name;
        String ext;
        if (imageAssets != null) {
            for (int i = 0; i < imageAssets.size(); ++i) {
                JSONObject imageAsset = null;
                try {
                    imageAsset = (JSONObject) imageAssets.get(i);
                    if (imageAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                try {
                    uniqueID = (String) imageAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }
                name = null;
                try {
                    name = (String) imageAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                ext = null;
                try {
                    ext = (String) imageAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                size = null;
                try {
                    Map sizeMap = (Map) imageAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset =
                    new ImageAsset(name, ext, (int) size.mWidth, (int) size.mHeight);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(imageAsset, asset);

                microStudioService.addAsset(asset);
            }
        }
    }

    /**
     * Adds one VideoAsset per non-null entry with name, extension, duration, integer size and
     * transform state, as loadAllAssets does.
     */
    private static void loadVideoAssets(ProjectService microStudioService, JSONArray videoAssets) {
        String uniqueID;
        String name;
        String ext;
        MCSize size;
        if (videoAssets != null) {
            for (int i = 0; i < videoAssets.size(); ++i) {
                JSONObject videoAsset = null;
                try {
                    videoAsset = (JSONObject) videoAssets.get(i);
                    if (videoAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                name = null;
                Float duration = null;
                ext = null;
                size = null;
                TransformState transformState = null;

                try {
                    uniqueID = (String) videoAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    name = (String) videoAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    ext = (String) videoAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                }

                try {
                    duration = ((Double) videoAsset.get("Duration")).floatValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    Map transformMap = (Map) videoAsset.get("Transform");
                    transformState = new TransformState(transformMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                try {
                    Map sizeMap = (Map) videoAsset.get("Size");
                    size = new MCSize(sizeMap);
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset = new VideoAsset(name,
                                             ext,
                                             duration,
                                             (int) size.mWidth,
                                             (int) size.mHeight,
                                             transformState);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(videoAsset, asset);

                microStudioService.addAsset(asset);
            }
        }
    }

    /**
     * Adds one DocumentAsset per non-null entry to the service; NumberOfPages must be a whole
     * number or it defaults to 0.
     */
    private static void loadDocumentAssets(ProjectService microStudioService, JSONArray documentAssets) {
        String uniqueID;
        String name;
        String ext;
        if (documentAssets != null) {
            for (int i = 0; i < documentAssets.size(); ++i) {
                JSONObject documentAsset = null;
                try {
                    documentAsset = (JSONObject) documentAssets.get(i);
                    if (documentAsset == null) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // can't get it.
                }

                uniqueID = null;
                name = null;
                ext = null;
                int numberOfPages = 0;
                try {
                    uniqueID = (String) documentAsset.get("UniqueID");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    name = (String) documentAsset.get("Name");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    ext = (String) documentAsset.get("Extension");
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }
                try {
                    numberOfPages = ((Long) documentAsset.get(
                        "NumberOfPages")).intValue();
                }
                catch (Exception ex) {
                    // not there, but doesn't trigger an error
                    ex.printStackTrace();
                }

                Asset asset = new DocumentAsset(name, ext, numberOfPages);

                asset.setUniqueID(uniqueID);

                ProjectJsonStore.fillObjectData(documentAsset, asset);

                microStudioService.addAsset(asset);
            }
        }
    }

    /**
     * Looks up an asset in the project service.
     *
     * @param name the asset's unique ID
     */
    private static Asset findAsset(String name) {
        // A null ID returns null without calling the project service, so callers can pass IDs read
        // from entries that may be absent.
        return name == null ? null : CoreServices.getInstance().getProjectService().findAsset(name);
    }
}
