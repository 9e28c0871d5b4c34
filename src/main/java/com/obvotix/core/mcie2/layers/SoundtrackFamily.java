/*
 * Keeps the slide's soundtrack audio puppets and serializes them as a soundtrack family.
 * addNewSoundtrack starts a track at the current time, and finishLastSoundtrack sets the last
 * track's duration from the current time. trimAfter drops tracks that start at or after a given
 * time, and findSoundtrackAt finds a track by its subtrack range. trimAfter relies on the
 * start-time order that sortSoundtracks produces.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.slides.files.paths.AudioAsset;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.TimeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class SoundtrackFamily extends PuppetFamily {

    public static final String VOLUME_KEY = "Volume";

	private static final String SOUNDTRACK_TYPE_NAME = "MCSoundtrack";

	private ArrayList<AudioPuppet> soundtracks = null;


    public SoundtrackFamily() {

        super();
        setType( SOUNDTRACK_TYPE_NAME );
        soundtracks = new ArrayList<AudioPuppet>();
    }

	public final void addSoundtrack( AudioPuppet soundtrack ) {
		if ( soundtracks != null ) {
			soundtracks.add( soundtrack );
		}
	}

	public final ArrayList<AudioPuppet> getSoundtracks() { return soundtracks; }


	public final void removeSoundtracks() {

		if ( soundtracks != null ) {
			for ( AudioPuppet s : soundtracks ) {
                // Each soundtrack's audio asset is removed as a slide observer before the list is
                // cleared, so none stays registered.
                CoreServices.getInstance().getProjectService().removeSlideObserver( s.getAudioAsset() );
			}
			soundtracks.clear();
		}
	}

	public final void addNewSoundtrack() {

	    ProjectService projectService = CoreServices.getInstance().getProjectService();

        AudioPuppet soundtrack = new AudioPuppet();
        soundtrack.setStartTime( projectService.getCurrentTime() );
        AudioAsset audioFile = soundtrack.getAudioAsset();
        // Strips the dot, so the stored extension is m4a.
        audioFile.setExtension( ".m4a".replace( ".", "" ) );
        // The name index is the count before this track is added; with two existing tracks, the
        // new one gets index 2.
        audioFile.setName( MediaUtils.getSoundFileName( ( soundtracks != null ) ? soundtracks.size() : 0 ) );
        projectService.addAsset( audioFile );
        addSoundtrack( soundtrack );
    }

	public final void finishLastSoundtrack() {

		if ( soundtracks != null && soundtracks.size() > 0 ) {
			AudioPuppet soundtrack = soundtracks.get( soundtracks.size() - 1 );
            long endTime = CoreServices.getInstance().getProjectService().getCurrentTime();
			AudioAsset audioFile = soundtrack.getAudioAsset();
			// The milliseconds elapsed since the track's start are converted with
			// TimeFormat.msToFrames and then divided by 1000.
			audioFile.setDuration( TimeFormat.msToFrames( endTime - soundtrack.getStartTime() ) / 1000.0f );
		}
	}

	public final void sortSoundtracks() {
		if ( soundtracks != null ) {
			Collections.sort( soundtracks, new TrackStartComparator( this ) );
		}
	}

	//==========================================================================================
	// PuppetFamily Overrides

	@Override
	public final Map<Object, Object> getMap() {

		Map<Object, Object> theMap = super.getMap();
        // members is cleared here; each call then adds every soundtrack's map to it.
        members.clear();
        // The list itself goes into the map, so a map from an earlier call shows whatever a later
        // call has put in members.
        theMap.put( PuppetFamily.MEMBERS_KEY, members );
        theMap.put( VOLUME_KEY, 1 );

        for ( AudioPuppet s : soundtracks ) {
            Map<Object, Object> memberMap = s.getMap();
            members.add( memberMap );
        }

        return theMap;
	}



    //==========================================================================================
    // Public Methods

	public final AudioPuppet getSoundtrack( Integer index ) {

		// An index at or past the end gives null.
		if ( soundtracks != null && index < soundtracks.size() ) {
			return soundtracks.get( index );
		} else {
			return null;
		}
	}


	public final void trimAfter( long time ) {

        if ( soundtracks != null ) {
            // Walks back from the end, marking each track that starts at or after time and
            // stopping at the first earlier one. With starts 0, 500 and 900 and time 500, indexes
            // 2 and then 1 are marked, and only the first track remains.
            ListIterator li = soundtracks.listIterator( soundtracks.size() );
            int doomIndex = -1;

            AudioPuppet s = null;
            while( li.hasPrevious() ) {
                s = (AudioPuppet)(li.previous());
                long startTime = s.getStartTime();
                if (time > startTime) {
                    break;
                } else {
                    doomIndex = soundtracks.indexOf( s );
                }
            }
            if (doomIndex != -1) {
                // Clearing the sublist view removes the marked tail from soundtracks itself.
                List<AudioPuppet> slice = soundtracks.subList( doomIndex, soundtracks.size() );
                slice.clear();
            }
        }
        return;
	}

	public final AudioPuppet findSoundtrackAt( long time ) {

		if ( soundtracks != null ) {
			ListIterator li = soundtracks.listIterator();
			while ( li.hasNext() ) {
				AudioPuppet soundtrack = (AudioPuppet)( li.next() );
				MCSubtrack subTrack = soundtrack.getAudioTrackManager().getMultimediaTrack().getSubtrack( 0 );
				// The range is half open: location 1000 with length 500 matches times 1000 to
				// 1499, and the first matching track in list order is returned.
				long startTime = subTrack.mRange.mLocation;
				long endTime = subTrack.mRange.mLocation + subTrack.mRange.mLength;
				if ( time >= startTime && time < endTime ) {
					return soundtrack;
				}
			}
		}
		return null;
	}

}
