package com.evririo.kutils.img
