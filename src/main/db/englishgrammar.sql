-- Source of the database asset "englishgrammar"; the build turns it into an SQLite file.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE ref_level_structure (level_id INTEGER PRIMARY KEY, level_name TEXT, pass_score INTEGER);
INSERT INTO ref_level_structure VALUES (1, 'Level 1', 2), (2, 'Level 2', 2), (3, 'Level 3', 2), (4, 'Level 4', 2);

-- A section of a level's exam, with its instruction and, for levels 3 and 4, its passage.
CREATE TABLE ref_exam_structure (exam_structure_id INTEGER PRIMARY KEY, level_id INTEGER,
	instruction1 TEXT, instruction2 TEXT, passage TEXT);
INSERT INTO ref_exam_structure VALUES
	(1, 1, 'Part 1: Verb forms', 'Choose the word that completes the sentence.', NULL),
	(2, 1, 'Part 2: Pictures', 'Look at the picture and choose the right word.', NULL),
	(3, 2, 'Part 1: Match', 'Look at the picture and choose the word that fits.', NULL),
	(4, 3, 'Reading 1', 'Read the passage, then choose the right word.', 'images/passage_l3.png'),
	(5, 4, 'Reading 2', 'Read the passage, then choose the right word.', 'images/passage_l4.png');

-- q_type: text, url (picture) or url_m (picture with six choices); answer: the right choice, 1-6.
CREATE TABLE tbl_question (question_id INTEGER PRIMARY KEY, exam_structure_id INTEGER, q_type TEXT,
	question TEXT, choice_type TEXT, choice1 TEXT, choice2 TEXT, choice3 TEXT, choice4 TEXT,
	choice5 TEXT, choice6 TEXT, answer INTEGER);
INSERT INTO tbl_question VALUES
	(1, 1, 'text', 'He ___ football every Sunday.', 'text', 'play', 'plays', 'playing', 'played', NULL, NULL, 2),
	(2, 1, 'text', 'They ___ at home yesterday.', 'text', 'are', 'is', 'was', 'were', NULL, NULL, 4),
	(3, 2, 'url', 'images/question_l1.png', 'text', 'go', 'goes', 'going', 'gone', NULL, NULL, 2),
	(4, 3, 'url_m', 'images/question_l2.png', 'text', 'am', 'is', 'are', 'be', 'was', 'were', 1),
	(5, 3, 'text', 'There ___ two apples on the table.', 'text', 'is', 'are', 'be', 'am', NULL, NULL, 2),
	(6, 4, 'text', 'Tom ___ in a small town.', 'text', 'live', 'living', 'lives', 'lived', NULL, NULL, 3),
	(7, 4, 'text', 'He ___ to work by bus.', 'text', 'goes', 'go', 'going', 'gone', NULL, NULL, 1),
	(8, 5, 'text', 'Last summer Anna ___ to London.', 'text', 'travel', 'travels', 'travelled', 'travelling', NULL, NULL, 3),
	(9, 5, 'text', 'She ___ the Tower of London.', 'text', 'visits', 'visited', 'visit', 'visiting', NULL, NULL, 2);

-- The last score of each section and the date it was saved; 0000-00-00 is an empty slot.
CREATE TABLE tbl_score (exam_structure_id INTEGER PRIMARY KEY, got_score INTEGER, score_date TEXT);
INSERT INTO tbl_score VALUES (1, 0, '0000-00-00'), (2, 0, '0000-00-00'), (3, 0, '0000-00-00'),
	(4, 0, '0000-00-00'), (5, 0, '0000-00-00');
