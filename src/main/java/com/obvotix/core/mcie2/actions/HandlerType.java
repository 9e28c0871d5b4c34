/*
 * Lists the keys that HandlerFactory.createHandler switches on, one per area that needs a
 * mode-dependent handler. The factory has a case for every constant, in the same order; adding a
 * constant without adding a case there makes the factory return null for it.
 */
package com.obvotix.core.mcie2.actions;

public enum HandlerType
{

    SlideChangeService,
    ProjectPDFExport,
    ImagePuppet,
    TextPuppet,
    DropboxManager,
    FutureClassroomFTPClient,
    Project,
    Slide,
    AnimationDeviceManager,
    MainActivity,
    GraphicPuppetAnimationManager,
    LaserPointerPuppetAnimationManager,
    ShapePuppet,
    MCGraphicTrackManager,
    MCLaserPointerPuppetTrackManager,
    MCTextPuppetTrackManager,
    MCWebPuppetTrackManager,
    SoundPuppetTrackManager,
    ProjectLoadManager,
    CompressionManager,
    PDFImportManager,
    UndoAction,
    PuppetTrackAnalyzer,
    TimeLineView,
    LaserToolView,
    SpDrawToolCommand,
    LaserPointerPuppet,
    DocumentPuppet,
    MCShapePuppetTrackManager,
    DrawToolPopUpCommand,
    EraserToolPopUpCommand,
    SaveProjectToolBar,
    ExportProjectPopUpCommand,
    PrsViewBuilder,
    InsertObjectToolBar,
    GoogleDriveClient,
    DropboxAdapter,
    LocalFileLoader


}
