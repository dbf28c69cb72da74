CREATE TABLE audio_media (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT AS (lower(title)), artist TEXT, artist_id INTEGER,
    album TEXT, album_id INTEGER, album_key TEXT AS (lower(album)), album_art TEXT, track INTEGER, year INTEGER, duration INTEGER,
    _data TEXT, date_added INTEGER);
CREATE VIEW audio_artists AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key FROM audio_media GROUP BY artist_id;
CREATE VIEW audio_albums AS SELECT album_id AS _id, album, album_key, artist, artist_id, MAX(album_art) AS album_art,
    MIN(year) AS minyear FROM audio_media GROUP BY album_id;
CREATE VIEW audio_artists_albums AS SELECT *, artist_id AS parent FROM audio_albums;
CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE genre_map (audio_id INTEGER, parent INTEGER);
CREATE VIEW audio_genres_members AS SELECT * FROM genre_map JOIN audio_media ON audio_id = _id;
CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE playlist_map (audio_id INTEGER, parent INTEGER, play_order INTEGER);
CREATE VIEW audio_playlists_members AS SELECT * FROM playlist_map JOIN audio_media ON audio_id = _id;
CREATE TABLE images_media (_id INTEGER PRIMARY KEY, _data TEXT);
INSERT INTO audio_media (title, artist, artist_id, album, album_id, track, year, duration, _data, date_added) VALUES
    ('Cold Front', 'Ada Lark', 1, 'Northern Lines', 10, 1, 2021, 200000, '/music/b.mp3', 100),
    ('Aurora', 'Ada Lark', 1, 'Northern Lines', 10, 2, 2021, 240000, '/music/c.mp3', 90),
    ('Blue Hour', 'Ada Lark', 1, 'Northern Lines', 10, 3, 2021, 150000, '/music/a.mp3', 80),
    ('Driftwood', 'Ada Lark', 1, 'Glass Harbor', 11, 1, 2018, 260000, '/music/e.mp3', 10),
    ('Wayfarer', 'Ada Lark', 1, 'Glass Harbor', 11, 2, 2018, 170000, '/music/d.mp3', 3),
    ('Lantern', 'Ada Lark', 1, 'Amber Roads', 12, 1, 2019, 220000, '/music/f.mp3', 20),
    ('Engines', 'Bram Cole', 2, 'Quiet Engines', 13, 1, 2017, 210000, '/music/g.mp3', 2),
    ('Ferry', 'Bram Cole', 2, 'Quiet Engines', 13, 2, 2017, 190000, '/music/h.mp3', 50);
-- Dates added: so many days before the load.
UPDATE audio_media SET date_added = strftime('%s', 'now') - 86400 * date_added;
INSERT INTO audio_genres VALUES (1, 'Folk');
INSERT INTO genre_map VALUES (1, 1), (6, 1), (8, 1);
INSERT INTO audio_playlists VALUES (1, 'Road Trip'), (2, 'Favorites');
INSERT INTO playlist_map VALUES (7, 1, 1), (2, 1, 2), (4, 1, 3), (3, 2, 1), (8, 2, 2)
