package com.kwai.video.editorsdk2.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/**
 * The edited project keeps everything the editors put in it through the byte copy that the
 * exporter, the undo snapshots and the post's payload make of it.
 */
public class EditorProjectTest {

    @Test
    public void editedProjectSurvivesItsByteCopy() throws Exception {
        EditorProtoTypes.ProjectData project = new EditorProtoTypes.ProjectData();
        EditorProtoTypes.VideoSegment track = new EditorProtoTypes.VideoSegment();
        track.path = "/sdcard/recorded.mp4";
        track.audioPath = "/sdcard/voice.wav";
        track.duration = 12.5;
        track.speed = 0.5;
        track.rotation = 90;
        track.weight = new EditorProtoTypes.Point2D();
        track.weight.x = 1.5;
        track.weight.y = 5.0;
        track.origin = new EditorProtoTypes.ClipInfo();
        track.origin.layerIndex = 1;
        project.tracks = new EditorProtoTypes.VideoSegment[]{track};
        EditorProtoTypes.TextClip music = new EditorProtoTypes.TextClip();
        music.label = "/sdcard/music.mp3";
        music.startY = 0.5;
        music.locked = true;
        project.subtitles = new EditorProtoTypes.TextClip[]{music};
        EditorProtoTypes.MediaAsset sticker = new EditorProtoTypes.MediaAsset();
        sticker.id = 7;
        sticker.path = "/sdcard/sticker.png";
        sticker.visible = true;
        sticker.version = 42;
        sticker.transform = new EditorProtoTypes.NamedTransform();
        sticker.transform.x = 30;
        sticker.transform.rotation = -15;
        project.audioAssets = new EditorProtoTypes.MediaAsset[]{sticker};
        EditorProtoTypes.Point2D deleted = new EditorProtoTypes.Point2D();
        deleted.x = 2;
        deleted.y = 0.5;
        project.effects = new EditorProtoTypes.Point2D[]{deleted, new EditorProtoTypes.Point2D()};
        project.muted = true;

        byte[] bytes = MessageNano.toByteArray(project);
        EditorProtoTypes.ProjectData copy = EditorProtoTypes.ProjectData.parseFrom(bytes);

        assertArrayEquals(bytes, MessageNano.toByteArray(copy));
        EditorProtoTypes.VideoSegment copiedTrack = copy.tracks[0];
        assertEquals("/sdcard/recorded.mp4", copiedTrack.path);
        assertEquals("/sdcard/voice.wav", copiedTrack.audioPath);
        assertEquals(0.5, copiedTrack.speed, 0);
        assertEquals(5.0, copiedTrack.weight.y, 0);
        assertEquals(1, copiedTrack.origin.layerIndex);
        assertTrue(copy.subtitles[0].locked);
        assertEquals(42, copy.audioAssets[0].version);
        assertEquals(-15, copy.audioAssets[0].transform.rotation, 0);
        assertEquals(2, copy.effects.length);
        assertEquals(0.5, copy.effects[0].y, 0);
        assertTrue(copy.muted);

        copy.tracks[0].weight.y = 1;
        assertEquals(5.0, track.weight.y, 0);
    }

    @Test
    public void exportOptionsKeepTheirSizeRateAndEncoderSettings() throws Exception {
        EditorProtoTypes.ClipRecord record = new EditorProtoTypes.ClipRecord();
        record.width = 720;
        record.height = 1280;
        record.tag = "comment";
        record.x264Params = "crf=23";
        record.extra = new EditorProtoTypes.TimeSpan();
        record.extra.numerator = 20;
        record.extra.denominator = 1;

        EditorProtoTypes.ClipRecord copy = MessageNano.mergeFrom(new EditorProtoTypes.ClipRecord(),
                MessageNano.toByteArray(record));

        assertEquals(1280, copy.height);
        assertEquals("comment", copy.tag);
        assertEquals("crf=23", copy.x264Params);
        assertEquals(20, copy.extra.numerator);
        assertEquals(1, copy.extra.denominator);
        assertFalse(MessageNano.toByteArray(new EditorProtoTypes.ClipRecord()).length > 0);
    }
}
