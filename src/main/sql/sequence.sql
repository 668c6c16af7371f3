-- Sequences for com.talrivex.utility.SequenceGet (MariaDB).
-- Each call of pGetSeq reserves increment * cache ids of the named sequence
-- and returns the first of them; rt is 0 on success, 1 for an unknown name.

CREATE TABLE IF NOT EXISTS t_sequence (
  seq_name     VARCHAR(64) NOT NULL PRIMARY KEY,
  next_id      BIGINT      NOT NULL DEFAULT 1,
  increment_by INT         NOT NULL DEFAULT 1,
  cache_size   INT         NOT NULL DEFAULT 20
);

DROP PROCEDURE IF EXISTS pGetSeq;

DELIMITER //
CREATE PROCEDURE pGetSeq(IN p_name VARCHAR(64), OUT p_id BIGINT,
                         OUT p_increment INT, OUT p_cache INT, OUT p_rt INT)
BEGIN
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET p_rt = 1;
  SET p_rt = 0;
  SELECT next_id, increment_by, cache_size INTO p_id, p_increment, p_cache
    FROM t_sequence WHERE seq_name = p_name FOR UPDATE;
  IF p_rt = 0 THEN
    UPDATE t_sequence SET next_id = next_id + increment_by * cache_size
     WHERE seq_name = p_name;
  END IF;
END //
DELIMITER ;
