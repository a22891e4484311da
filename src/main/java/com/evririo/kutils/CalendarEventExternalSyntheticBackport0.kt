package com.evririo.kutils
