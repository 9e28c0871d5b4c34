/*
 * Maps each HandlerType constant to a new ModePolicy object, so a caller picks the mode-dependent
 * helper for one area by enum value. Every call builds a fresh instance, and handlers such as
 * SlideHandler or PdfExportHandler read explain mode in their constructors. A returned object
 * therefore keeps the mode that was set when it was created, and a later mode switch needs a new
 * call. The concrete class returned depends only on the constant.
 */
package com.obvotix.core.mcie2.actions;

public final class HandlerFactory
{
	public static ModePolicy createHandler(HandlerType commandType)
	{
		// Switching on a null commandType throws NullPointerException before any case is tried.
		switch(commandType)
		{

			case SlideChangeService:
				return new SlideChangeHandler();
			case ProjectPDFExport:
				return new PdfExportHandler();
			case ImagePuppet:
				return new ImagePuppetPolicy();
			case TextPuppet:
				return new TextPuppetHandler();
			case DropboxManager:
				return new ResourceIconPolicy();
			case FutureClassroomFTPClient:
				return new ResourceAvailabilityPolicy();
			case Project:
				return new ProjectHandler();
			case Slide:
				return new SlideHandler();
			case AnimationDeviceManager:
				return new RecordingBridge();
			// Class names do not follow the constant names; MainActivity, for example, yields a
			// ViewLayoutAdapter, so check this table rather than guessing from names.
			case MainActivity:
				return new ViewLayoutAdapter();
			case GraphicPuppetAnimationManager:
				return new GraphicPuppetAnimationPolicy();
			case LaserPointerPuppetAnimationManager:
				return new PuppetMatrixHandler();
			case ShapePuppet:
				return new ShapePuppetHandler();
			case MCGraphicTrackManager:
				return new TrackRecordingActions();
			case MCLaserPointerPuppetTrackManager:
				return new RecordingOnlyTrackActions();
			case MCTextPuppetTrackManager:
				return new TextTrackAdapter();
			case MCWebPuppetTrackManager:
				return new WebPuppetAdapter();
			case SoundPuppetTrackManager:
				return new SoundPuppetHandler();
			case ProjectLoadManager:
				return new ProjectLoadHandler();
			case CompressionManager:
				return new DrawingPuppetPolicy();
			case PDFImportManager:
				return new DocumentAssetAdapter();
			case UndoAction:
				return new UndoHandler();
			case PuppetTrackAnalyzer:
				return new PuppetTrackAnalyzerHandler();
			case TimeLineView:
				return new TimeLineHandler();
			case LaserToolView:
				return new FeatureFlagGate();
			case SpDrawToolCommand:
				return new SpDrawToolHandler();
			case LaserPointerPuppet:
				return new LaserPointerPuppetHandler();
			case DocumentPuppet:
				return new ProjectPathPolicy();
			case MCShapePuppetTrackManager:
				return new ShapeSizeSynchronizer();
			case DrawToolPopUpCommand:
				return new ToolStrokeWidthPolicy();
			case EraserToolPopUpCommand:
				return new PuppetStrokePolicy();
			case SaveProjectToolBar:
				return new SaveProjectToolBarHandler();
			case ExportProjectPopUpCommand:
				return new ExplainFilePolicy();
			case PrsViewBuilder:
				return new PrsViewBuilderHandler();
			case InsertObjectToolBar:
				return new InsertCameraViewHider();
			case GoogleDriveClient:
				return new ResourceTypeIconSetter();
			case DropboxAdapter:
				return new ResourceTypeImageHelper();
			case LocalFileLoader:
				return new MediaSelectionQuery();

			// Each of the 38 HandlerType constants has a case above, so null comes back only if a
			// constant is added to the enum without a matching case here; callers would then have
			// to handle null.
			default:
			{
				return null;
			}

		}
	}

}
