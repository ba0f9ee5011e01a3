/*
 * Edits the project's background music and its mix with the original sound. It receives record,
 * clip, volume and browse callbacks from MusicV3Fragment and applies them to the SDK project: the
 * music clip goes in the subtitles array, voice volume in each track's scale, and flags in
 * frameRate bits. Changes are then pushed to the player with sendChangeToPlayer. setHost reads the
 * music from the intent and the clip from state. attach caches the player and project and
 * configures the fragment, so the callbacks rely on attach having run with a MusicV3Fragment.
 * Volume edits are debounced through handler message 119.
 */
package com.velbeno.gifshow.v3.editor.music;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.previewer.MusicV3Fragment;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class MusicEditor extends BaseMusicEditor implements MusicV3Fragment.MusicFragmentListener {
	private MusicV3Fragment musicFragment;
	VideoSDKPlayerView player;
	EditorProtoTypes.ProjectData sdkProject;
	boolean foregroundEnabled = true;
	MusicClipInfo clipInfo;
	private Music music;

	@Override
	public void bindFragment( Fragment fragment, boolean fromServ ) {
		super.bindFragment( fragment, fromServ );
		// The listener is wired only when the fragment comes from the server path and is a
		// MusicV3Fragment.
		if( fromServ && fragment instanceof MusicV3Fragment ) {
			musicFragment = ( MusicV3Fragment ) fragment;
			musicFragment.musicListener = this;
		}
	}

	@Override
	public void setHost( EditorHost host ) {
		super.setHost( host );
		Intent intent = host.getIntent();
		if( intent != null ) {
			music = intent.getParcelableExtra( "music" );
		}
		if( host != null && null != host.getState() ) {
			clipInfo = host.getState().musicClip;
		}
	}

	@Override
	public void attach( EditorFragment myFragment, boolean isNow, EditorManager.Type newType ) {
		if( isNow ) {
			if( myFragment instanceof MusicV3Fragment ) {
				View p2 = host.getPlayerView();
				if( p2 instanceof VideoSDKPlayerView ) {
					player = ( VideoSDKPlayerView ) p2;
				}
				sdkProject = host.getState().sdkProject;

				MusicV3Fragment fragment = ( MusicV3Fragment ) myFragment;
				// For a 12.5 video length, the first limit is (12.5 + 6) * 1000 = 18500. The
				// second is 12500, or 140000 when the project is muted.
				fragment.setDurationLimits( ( int ) ( ( player.getVideoLength() + 6.0 ) * 1000 ), sdkProject.muted ? 140000 : ( int ) ( player.getVideoLength() * 1000 ) );
				// Seek bars depend on foreground sound being enabled with original audio, and on a
				// music file path being present.
				fragment.setSeekBarsEnabled( foregroundEnabled && player.hasOriginAudio(), !TextUtils.isEmpty( disableVisibleOnHide() ) );
				fragment.setVoiceControlEnabled( !sdkProject.muted );
				if( clipInfo != null )
					fragment.setVolumes( clipInfo.voiceVolume, clipInfo.musicVolume );
			}
		}
		else {
			// When not attached now, only the project reference is refreshed; the player and the
			// fragment settings are left as they are.
			sdkProject = host.getState().sdkProject;
			// no reset
		}
	}


	@Override
	public void show() {
	}

	// Page name of the hosting list fragment, or the preview page by default.
	private String getPageName() {
		if( fragment != null && fragment.getParentFragment() instanceof BaseRecyclerFragment )
			return ( ( BaseRecyclerFragment ) fragment.getParentFragment() ).getPageName();
		return "ks://preview";
	}

	@Override
	public void onRecordStart() {
		DebugLog.log( getPageName(), "onMusicRecordingPrepared" );
		// Sets frameRate to 3, which turns on both bit 1 and bit 2.
		sdkProject.frameRate = 3;
		player.sendChangeToPlayer();
	}

	@Override
	public void onRecordComplete() {
		DebugLog.log( getPageName(), "onMusicRecordingStarted" );
		player.seekTo( 0 );
	}

	@Override
	public void onRecordDismiss() {
		DebugLog.log( getPageName(), "onMusicRecordingFinished" );
		if( foregroundEnabled ) {
			// Bit 1 is cleared only when foreground sound is enabled; bit 2 is cleared in every
			// case.
			sdkProject.frameRate &= ~1;
		}
		sdkProject.frameRate &= ~2;
		player.sendChangeToPlayer();
	}

	@Override
	public void onVoiceToggled( boolean foregroundEnabled ) {
		DebugLog.log( getPageName(), "onMusicForegroundEnabled" );
		// Only an actual change rebuilds the project through fadeIn.
		if( this.foregroundEnabled != foregroundEnabled ) {
			this.foregroundEnabled = foregroundEnabled;
			fadeIn();
		}
	}

	@Override
	public void onMusicClipChanged( MusicClipInfo clipInfo ) {
		// A clip with the same original file and the same start position counts as unchanged, so
		// nothing is rebuilt. The name is still reported below.
		if( clipInfo != null && this.clipInfo != null && this.clipInfo.originFilePath != null && this.clipInfo.originFilePath.equals( clipInfo.originFilePath ) && clipInfo.clipStartPos == this.clipInfo.clipStartPos ) {
			;
		}
		else {
			if( clipInfo != null ) {
				if( this.clipInfo == null ) {
					this.clipInfo = new MusicClipInfo( clipInfo.musicSource, clipInfo.musicTypeName, clipInfo.musicMeta, clipInfo.allowLoopPlay );
				}
				// The stored volumes survive copyFrom. A stored music volume that is not positive
				// becomes 0.5.
				float voiceVolume = this.clipInfo.voiceVolume;
				float musicVolume = this.clipInfo.musicVolume;
				this.clipInfo.copyFrom( clipInfo );
				this.clipInfo.musicVolume = musicVolume > 0 ? musicVolume : 0.5F;
				this.clipInfo.voiceVolume = voiceVolume;
			}
			else {
				// Clearing the music keeps the previous voice volume, or 1.0 when there was no
				// clip, and sets the music volume to 0.
				MusicClipInfo emptyClip = new MusicClipInfo( null, null, null, true );
				emptyClip.musicVolume = 0;
				emptyClip.voiceVolume = this.clipInfo != null ? this.clipInfo.voiceVolume : 1.0F;
				this.clipInfo = emptyClip;
			}
			fadeIn();
		}
		LogDispatcher.reportDeferred( getPageName(), "music", "name", clipInfo != null ? clipInfo.musicTypeName : "none" );
	}

	@Override
	public void onMusicSelected( Music music ) {
		DebugLog.log( getPageName(), "onMusicBackgroundCompleted" );
		this.music = music;
	}

	@Override
	public void onVolumesChanged( float voiceVolume, float musicVolume ) {
		if( clipInfo != null ) {
			if( clipInfo.voiceVolume != voiceVolume || clipInfo.musicVolume != musicVolume ) {
				clipInfo.voiceVolume = voiceVolume;
				clipInfo.musicVolume = musicVolume;
				// Debounce: a burst of slider changes leaves one pending message, handled 500 ms
				// after the last change.
				handler.removeMessages( 119 );
				handler.sendEmptyMessageDelayed( 119, 500 );
			}
		}
	}

	@Override
	public void onMusicBrowse() {
		setChildrenVisibility( View.GONE );
	}

	@Override
	public void onRecordCancelled() {
		setChildrenVisibility( View.VISIBLE );
	}

	/**
	 * Rebuilds the music clip and voice mix in the project. Any exception is reported instead of
	 * thrown, and the playback restart and the fragment sync below still run.
	 */
	private void fadeIn() {
		try {
			String disabled = disableVisibleOnHide();
			File f;
			// The clip is used only when its path is non-empty and names a non-empty regular file;
			// otherwise the subtitles array is emptied.
			if( !TextUtils.isEmpty( disabled ) && ( f = new File( disabled ) ).exists() && f.isFile() && f.length() > 0 ) {
				sdkProject.subtitles = new EditorProtoTypes.TextClip[ 1 ];
				sdkProject.subtitles[ 0 ] = EditorSdk2Utils.createClip( disabled, clipInfo.musicVolume, clipInfo.allowLoopPlay );
				if( clipInfo.originLength > 0 ) {
					// Positions are in milliseconds. For originLength 200000 and clipStartPos
					// 30000, the range starts at 30.0 with a length of 170.0, which becomes 140.0
					// when the project is muted.
					double lengthSec = ( clipInfo.originLength - clipInfo.clipStartPos ) / ( double ) 1000;
					if( sdkProject.muted ) {
						// capped at 140 s
						lengthSec = Math.min( 140.0, lengthSec );
					}
					sdkProject.subtitles[ 0 ].style = EditorSdk2Utils.createTimeRange( clipInfo.clipStartPos / ( double ) 1000, lengthSec );
				}
			}
			else {
				sdkProject.subtitles = new EditorProtoTypes.TextClip[ 0 ];
			}
			for( EditorProtoTypes.VideoSegment v : sdkProject.tracks ) {
				v.scale = clipInfo.voiceVolume;
			}
			// Bit 1 of frameRate is cleared when foreground sound is enabled and set when it is
			// disabled.
			if( foregroundEnabled ) {
				sdkProject.frameRate &= ~1;
			}
			else {
				sdkProject.frameRate |= 1;
			}
			player.sendChangeToPlayer();
		} catch (Throwable e) {
			LogDispatcher.reportError("createwrapaudio", e);
		}
		// Playback that was running restarts from 0, and message 119 reapplies the current
		// volumes.
		if( player.isPlaying() && sdkProject != null ) {
			player.setVisibility( View.VISIBLE );
			player.seekTo( 0 );
			player.play();
			handler.sendEmptyMessage( 119 );
		}
		if( musicFragment != null ) {
			musicFragment.setSeekBarsEnabled( foregroundEnabled && player.hasOriginAudio(), !TextUtils.isEmpty( disableVisibleOnHide() ) );
			if( clipInfo != null )
				musicFragment.setVolumes( clipInfo.voiceVolume, clipInfo.musicVolume );
		}
	}

	/**
	 * Returns null without a clip. Otherwise it returns the original file path when music is
	 * enabled, or the clipped file path when it is not.
	 */
	private String disableVisibleOnHide() {
		if( clipInfo == null ) {
			return null;
		}
		return isMusicEnabled() ? clipInfo.originFilePath : clipInfo.clippedFilePath;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			switch( msg.what ) {
				case 119:
					// Writes the music volume into each music clip's startY and the voice volume
					// into each track's scale, using 1 when there is no clip, then pushes the
					// change.
					if( sdkProject != null && player != null ) {
						if( sdkProject.subtitles != null && sdkProject.subtitles.length > 0 ) {
							for( EditorProtoTypes.TextClip v : sdkProject.subtitles ) {
								if( v != null ) {
									v.startY = clipInfo != null ? clipInfo.musicVolume : 1;
								}
							}
						}
						for( EditorProtoTypes.VideoSegment v : sdkProject.tracks ) {
							if( v != null ) {
								v.scale = clipInfo != null ? clipInfo.voiceVolume : 1;
							}
						}
						player.sendChangeToPlayer();
					}
					break;
			}
		}
	};

	@Override
	public void applyContext( VideoContext videoContext ) {
		videoContext.setMusicName( clipInfo != null ? clipInfo.musicTypeName : null );
		String meta = clipInfo != null ? clipInfo.musicMeta : null;
		// Malformed meta is printed and skipped; the music name and the foreground flag are still
		// set.
		if( !TextUtils.isEmpty( meta ) ) {
			try {
				videoContext.setMusicMeta( new JSONObject( meta ) );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}
		videoContext.setMusicForegroundEnabled( foregroundEnabled );
	}

	@Override
	public void applyIntent( Intent intent ) {
		// Removing the extra when no music is chosen keeps an earlier selection from being passed
		// along.
		if( music != null )
			intent.putExtra( "music", music );
		else
			intent.removeExtra( "music" );
	}
	@Override
	boolean isMusicEnabled() {
		// Music is enabled when there is no host, or for any editor type other than
		// SINGLE_PICTURE.
		return host == null || host.getType() != EditorManager.Type.SINGLE_PICTURE;
	}
}
